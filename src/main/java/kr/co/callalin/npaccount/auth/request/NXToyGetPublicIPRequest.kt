package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyPublicIPResult

/**
 * Asks the server the address the device reaches it from.
 */
class NXToyGetPublicIPRequest : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getPublicIP.nx")
        setMessageBody(hashMapOf<String, Any>())
        method = NXToyRequestMethod.POST
        resultClass = NXToyPublicIPResult::class.java
    }
}
