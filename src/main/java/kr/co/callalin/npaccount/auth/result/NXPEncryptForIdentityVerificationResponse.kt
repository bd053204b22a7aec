package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/** The web token for identity verification and the state it belongs to. */
class NXPEncryptForIdentityVerificationResponse : NXToyResult() {
    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var state: String = ""
        var webToken: String = ""
    }
}
