package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Asks whether an SNS member may be linked to the signed-in account (INVALID_NPSN when it is
 * linked to another one).
 */
class NXToyValidateLinkMemIDtoNPSNRequest(
    loginType: Int,
    playerId: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/validateLinkMemIDtoNPSN.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "loginType" to loginType,
                "memId" to playerId.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
