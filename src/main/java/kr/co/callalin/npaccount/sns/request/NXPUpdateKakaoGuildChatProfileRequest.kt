package kr.co.callalin.npaccount.sns.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult

/**
 * Changes the player's nickname and image in a Kakao guild chat.
 */
class NXPUpdateKakaoGuildChatProfileRequest(
    playerId: String,
    chatId: String,
    chatSecret: String,
    nickname: String?,
    imageURL: String?,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/kakao/updateGuildChatProfile.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "playerId" to playerId,
                "chatId" to chatId,
                "chatSecret" to chatSecret,
                "nickname" to nickname.orEmpty(),
                "imageUrl" to imageURL.orEmpty()
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPUpdateKakaoGuildChatProfileResult::class.java
    }
}
