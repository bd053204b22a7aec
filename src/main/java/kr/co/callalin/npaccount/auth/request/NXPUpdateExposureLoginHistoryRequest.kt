package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Turns the showing of the login history on (1) or off (0).
 */
class NXPUpdateExposureLoginHistoryRequest(exposure: Int) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/updateExposureLoginHistory.nx")
        setMessageBody(hashMapOf<String, Any>("exposure" to exposure))

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
