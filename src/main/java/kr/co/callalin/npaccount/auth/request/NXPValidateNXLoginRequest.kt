package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Checks a Callalin.com id and password before the sign-in goes on with them. The password is copied
 * into the body here, so the caller may wipe its characters once this is built.
 */
class NXPValidateNXLoginRequest(nexonId: String, password: CharArray) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/validateNXLogin.nx")
        setMessageBody(hashMapOf<String, Any>("userID" to nexonId, "passwd" to String(password)))

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
