package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Asks whether the signed-in account is the one an SNS member is linked to (INVALID_NPSN when
 * not).
 */
class NXToyValidateNPSNtoLinkMemIDRequest(
    loginType: Int,
    playerId: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/validateNPSNtoLinkMemID.nx")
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
