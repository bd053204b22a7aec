package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Sets the new password of an ARENA account with the code mailed to it. The password goes as its
 * SHA-512 hex, the form the ARENA sign-in sends; it is hashed here, so the caller may wipe it once
 * this is built.
 */
class NXPVerifyArenaAccountForResetPasswordRequest(code: String, emailId: String, password: CharArray, locale: String) :
    NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/arena/verifyForResetPassword.nx")
        setMessageBody(
            hashMapOf<String, Any>(
                "email" to emailId,
                "verificationCode" to code,
                "passwd" to arenaPasswordHash(password),
                "language" to locale
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
