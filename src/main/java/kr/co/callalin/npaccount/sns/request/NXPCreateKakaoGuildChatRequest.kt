package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult

/**
 * Creates a Kakao guild chat owned by the player.
 */
class NXPCreateKakaoGuildChatRequest(
    chatTitle: String,
    chatType: String,
    playerId: String,
    memberKey: String?,
    nickname: String?,
    imageURL: String?,
    linkParam: String?,
    extraInfo: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/kakao/createGuildChat.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "chatTitle" to chatTitle,
                "chatType" to chatType,
                "playerId" to playerId,
                "memberKey" to memberKey.orEmpty(),
                "nickname" to nickname.orEmpty(),
                "imageUrl" to imageURL.orEmpty(),
                "linkParam" to linkParam.orEmpty(),
                "extraInfo" to extraInfo.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPCreateKakaoGuildChatResult::class.java
    }
}
