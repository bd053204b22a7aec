package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Deletes the signed-in user's login history.
 */
class NXPDeleteLoginHistoryRequest : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/deleteLoginHistory.nx")
        setMessageBody(hashMapOf<String, Any>())

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
