package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPToyLoginHistoryResult

/**
 * The signed-in user's recent logins; the user agrees to the lookup by sending it.
 */
class NXPGetLoginHistoryRequest : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getLoginHistory.nx")
        setMessageBody(hashMapOf<String, Any>())

        method = NXToyRequestMethod.POST
        resultClass = NXPToyLoginHistoryResult::class.java
    }
}
