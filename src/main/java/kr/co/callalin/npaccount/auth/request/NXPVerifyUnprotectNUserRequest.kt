package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager

/**
 * Reactivates an unprotected account: the code of the mail NXPSendEmailForUnprotectNUserRequest
 * sent and the new password (as its SHA-512 hex, hashed here).
 */
class NXPVerifyUnprotectNUserRequest(code: String, emailId: String, password: CharArray, localeCode: String) :
    NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/verifyUnprotectNUser.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "emailId" to emailId,
                "verificationCode" to code,
                "passwd" to arenaPasswordHash(password),
                "locale" to localeCode
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
