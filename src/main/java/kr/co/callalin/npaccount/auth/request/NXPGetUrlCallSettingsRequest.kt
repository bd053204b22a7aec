package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult

/**
 * The url call settings of the given placements.
 */
class NXPGetUrlCallSettingsRequest(
    placementIds: List<String>,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getUrlCallSettings.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "placementIds" to placementIds
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXPGetUrlCallSettingsResult::class.java
    }
}
