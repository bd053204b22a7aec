package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult

/**
 * The in-app promotions the server runs under a promotion code, for the signed-in user.
 */
class NXToyGetPromotionRequest(code: String) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getPromotion.nx")
        setMessageBody(hashMapOf<String, Any>("code" to code))
        method = NXToyRequestMethod.POST
        resultClass = NXPToyDisplayPromotionResult::class.java
    }
}
