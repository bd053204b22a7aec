package kr.co.callalin.npaccount.games.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult

/**
 * Reads the meta infos of several users.
 */
class NXPGetMetaInfoListByNpsnsRequest(
    npsns: List<String>,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/games/getMetaInfoListByNpsns.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "npsns" to npsns
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPGameMetaInfoListResult::class.java
    }
}
