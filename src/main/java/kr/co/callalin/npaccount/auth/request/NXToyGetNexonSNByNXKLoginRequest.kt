package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult

/**
 * Asks for the Callalin SN of a Callalin.com id and password (answer: NXToyNexonSNResult). The password
 * is copied into the body here; cfToken is the Turnstile token, empty without a challenge.
 */
class NXToyGetNexonSNByNXKLoginRequest(nexonId: String, password: CharArray, cfToken: String) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx")
        setMessageBody(hashMapOf<String, Any>("userID" to nexonId, "passwd" to String(password), "cfToken" to cfToken))

        method = NXToyRequestMethod.POST
        resultClass = NXToyNexonSNResult::class.java
    }
}
