package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Removes the link between an SNS member and the signed-in account.
 */
class NXToyUnlinkMemIDtoNPSNRequest(
    loginType: Int,
    memberKey: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "loginType" to loginType,
                "memberKey" to memberKey.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
