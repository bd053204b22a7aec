package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult

/**
 * Posts a feed message to a Kakao guild chat.
 */
class NXPSendFeedMessageToKakaoGuildChatRequest(
    playerId: String,
    chatId: String,
    chatSecret: String,
    templateKey: String?,
    linkParam: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/kakao/sendFeedMessageToGuildChat.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "playerId" to playerId,
                "chatId" to chatId,
                "chatSecret" to chatSecret,
                "templateKey" to templateKey.orEmpty(),
                "linkParam" to linkParam.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPSendKakaoGuildChatFeedMessageResult::class.java
    }
}
