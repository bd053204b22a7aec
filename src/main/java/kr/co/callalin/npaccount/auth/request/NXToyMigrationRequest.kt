package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult

/**
 * Restores the guest account a backup code was made for; the answer carries its token and id.
 */
class NXToyMigrationRequest(
    mgToken: String,
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/migration.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "mgToken" to mgToken
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyMigrationResult::class.java
    }
}
