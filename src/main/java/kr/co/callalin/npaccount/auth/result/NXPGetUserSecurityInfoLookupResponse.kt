package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The security state of a user and, for a registered device, its security id (base64 of
 * "memberSN|token").
 */
class NXPGetUserSecurityInfoLookupResponse : NXToyResult() {

    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var securityState: Int = 0
        var securityId: String? = null
    }
}
