package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult

/**
 * The encrypted token of the signed-in member, which opens the membership withdrawal page.
 */
class NXPGetEncryptTokenByNexonSNRequest : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/getEncryptTokenByNexonSN.nx")
        setMessageBody(hashMapOf<String, Any>())

        method = NXToyRequestMethod.POST
        resultClass = NXPGetEncryptTokenByNexonSNResult::class.java
    }
}
