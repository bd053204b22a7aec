package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Links a Kakao player (and its member key) to the signed-in account.
 */
class NXToyLinkKakaoIDtoNPSNRequest(
    loginType: Int,
    playerId: String,
    memberKey: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "loginType" to loginType,
                "memId" to playerId,
                "memberKey" to memberKey.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
