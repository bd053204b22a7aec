package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * Verifies a new ARENA account with the code mailed to it at sign-up.
 */
class NXPVerifyArenaAccountForSignUpRequest(code: String, emailId: String) : NXToyGWBoltRequest() {
    init {
        super.addPathToHttpURL("/sdk/arena/verifyForSignUp.nx")
        setMessageBody(hashMapOf<String, Any>("email" to emailId, "verificationCode" to code))

        method = NXToyRequestMethod.POST
        resultClass = NXToyResult::class.java
    }
}
