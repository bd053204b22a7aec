package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult

/**
 * Asks for the Callalin account linked to a membership id of the login type (answer:
 * NXToyGetNexonSNByMembershipIdResult). The Facebook business token and the password go only
 * where the sign-in gave them.
 */
class NXToyGetNexonSNByMembershipIdRequest(memType: Int, memID: String?, fbBizToken: String?, password: String?) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getNexonSNByMembershipID.nx")
        setMessageBody(hashMapOf<String, Any>("memType" to memType, "memID" to (memID ?: "")).apply {
            fbBizToken?.let { put("fbBizToken", it) }
            password?.let { put("passwd", it) }
        })

        method = NXToyRequestMethod.POST
        resultClass = NXToyGetNexonSNByMembershipIdResult::class.java
    }
}
