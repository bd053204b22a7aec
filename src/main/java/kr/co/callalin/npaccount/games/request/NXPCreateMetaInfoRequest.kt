package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult

/**
 * Stores the meta info of a character of a world.
 */
class NXPCreateMetaInfoRequest(
    guid: String,
    worldId: String,
    characterId: String,
    metaInfo: Map<String, String>,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/games/setMetaInfo.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "guid" to guid,
                "worldId" to worldId,
                "characterId" to characterId,
                "metaInfo" to metaInfo
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPGameMetaInfoResult::class.java
    }
}
