package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Mails the sign-up verification code of a new ARENA account again.
 */
class NXPResendVerificationCodeForArenaAccountSignUpRequest(emailId: String, locale: String) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/arena/resendCodeForSignUp.nx")
        setMessageBody(hashMapOf<String, Any>("email" to emailId, "language" to locale))

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
