package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult

/**
 * Removes a member from a Kakao guild chat the player owns.
 */
class NXPKickFromKakaoGuildChatRequest(
    playerId: String,
    chatId: String,
    chatSecret: String,
    memberKey: String,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/kakao/kickFromGuildChat.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "playerId" to playerId,
                "chatId" to chatId,
                "chatSecret" to chatSecret,
                "memberKey" to memberKey
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPRemoveKakaoGuildChatUserResult::class.java
    }
}
