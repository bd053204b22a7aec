package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult

/**
 * Asks which accounts the given member ids of an SNS (loginType) are linked to.
 */
class NXToyGetNPSNsRequest(
    loginType: Int,
    memIds: List<String>,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getNPSNs.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "loginType" to loginType,
                "memIds" to memIds
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyNPSNsResult::class.java
    }
}
