package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult

/**
 * Asks whether the game server named by the x-game-server-code header (set through
 * Games.setGameServerCode before this is built) is under maintenance.
 */
class NXPCheckMaintenanceRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE
) {
    init {
        super.addPathToHttpURL("/sdk/checkMaintenance.nx")
        setMessageBody(hashMapOf<String, Any>())
        method = NXToyRequestMethod.POST
        resultClass = CheckMaintenanceResult::class.java
    }
}
