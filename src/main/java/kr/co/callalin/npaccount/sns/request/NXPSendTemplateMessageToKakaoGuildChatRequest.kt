package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult

/**
 * Posts a template message to a Kakao guild chat.
 */
class NXPSendTemplateMessageToKakaoGuildChatRequest(
    playerId: String,
    chatId: String,
    chatSecret: String,
    linkParam: Map<String, String>?,
    templateKey: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/kakao/sendTemplateMessageToGuildChat.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "playerId" to playerId,
                "chatId" to chatId,
                "chatSecret" to chatSecret,
                "linkParam" to linkParam.orEmpty(),
                "templateKey" to templateKey.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPSendKakaoGuildChatTemplateMessageResult::class.java
    }
}
