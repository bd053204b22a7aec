package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult

/**
 * Joins the player to a Kakao guild chat.
 */
class NXPJoinKakaoGuildChatRequest(
    playerId: String,
    chatId: String,
    chatSecret: String,
    memberKey: String?,
    nickname: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/kakao/joinGuildChat.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "playerId" to playerId,
                "chatId" to chatId,
                "chatSecret" to chatSecret,
                "memberKey" to memberKey.orEmpty(),
                "nickname" to nickname.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPJoinKakaoGuildChatResult::class.java
    }
}
