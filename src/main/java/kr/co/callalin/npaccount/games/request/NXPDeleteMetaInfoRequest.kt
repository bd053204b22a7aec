package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Deletes the meta info of a character of a world.
 */
class NXPDeleteMetaInfoRequest(
    guid: String,
    worldId: String,
    characterId: String,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/games/deleteMetaInfo.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "guid" to guid,
                "worldId" to worldId,
                "characterId" to characterId
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
