package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetExposureLoginHistoryResult

/**
 * Whether the signed-in user's login history is shown (1) or not (0).
 */
class NXPGetExposureLoginHistoryRequest : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getExposureLoginHistory.nx")
        setMessageBody(hashMapOf<String, Any>())

        method = NXToyRequestMethod.POST
        resultClass = NXPGetExposureLoginHistoryResult::class.java
    }
}
