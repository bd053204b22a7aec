package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Sends the verification code for resetting the password of an ARENA account to its e-mail.
 *
 * @param emailId the ARENA account's e-mail
 * @param locale the language of the mail
 */
class NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId: String, locale: String) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/arena/sendCodeForResetPassword.nx")
        setMessageBody(hashMapOf<String, Any>("email" to emailId, "language" to locale))

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
