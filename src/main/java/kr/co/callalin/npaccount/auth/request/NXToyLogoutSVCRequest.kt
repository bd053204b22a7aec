package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Ends the signed-in user's session on the server. A PlayNow user also sends the identifier of
 * the device's local credential.
 */
class NXToyLogoutSVCRequest(
    localCredential: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/logoutSVC.nx")
        setMessageBody(
            hashMapOf<String, Any>().apply {
                if (localCredential != null) put("localCredential", localCredential)
            }
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
