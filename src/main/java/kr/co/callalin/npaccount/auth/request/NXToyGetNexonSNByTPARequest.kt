package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult

/**
 * Asks for the Callalin SN of a third-party sign-in (its token and state; answer: NXToyNexonSNResult).
 */
class NXToyGetNexonSNByTPARequest(token: String, state: String) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getNexonSNByTPA.nx")
        setMessageBody(hashMapOf<String, Any>("token" to token, "state" to state))

        method = NXToyRequestMethod.POST
        resultClass = NXToyNexonSNResult::class.java
    }
}
