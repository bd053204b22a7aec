package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Whether the signed-in member still exists; an error answer means the membership is gone.
 */
class NXPGetNexonUserStatusRequest(type: Int) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getNexonUserStatus.nx")
        setMessageBody(hashMapOf<String, Any>("type" to type))

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
