package kr.co.callalin.npaccount.plate.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult

/**
 * The game's information page of the plate: title, publisher and its rating.
 */
class NXToyGetGameInfoRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/getGameInfo.nx")
        setMessageBody(hashMapOf<String, Any>())
        method = NXToyRequestMethod.POST
        resultClass = NXToyGameInfoResult::class.java
    }
}
