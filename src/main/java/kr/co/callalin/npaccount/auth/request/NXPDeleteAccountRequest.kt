package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult

/**
 * Deletes the signed-in user's global account; an account that can't be deleted here comes back with the support page to go to.
 */
class NXPDeleteAccountRequest : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/deleteAccount.nx")
        setMessageBody(hashMapOf<String, Any>())

        method = NXToyRequestMethod.POST
        resultClass = NXPToyDeleteAccountResult::class.java
    }
}
