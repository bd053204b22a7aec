package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult

/**
 * Deletes a Kakao guild chat the player owns.
 */
class NXPDeleteKakaoGuildChatRequest(
    playerId: String,
    chatId: String,
    chatSecret: String,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/kakao/deleteGuildChat.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "playerId" to playerId,
                "chatId" to chatId,
                "chatSecret" to chatSecret
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPDeleteKakaoGuildChatResult::class.java
    }
}
