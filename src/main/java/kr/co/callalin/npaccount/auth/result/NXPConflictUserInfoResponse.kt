package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The account that already holds the provider: its e-mail, when it was last used and the notice to show.
 */
class NXPConflictUserInfoResponse : NXToyResult() {

    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var email: String? = null
        var lastAccessedAt: String? = null
        var noticeUrl: String? = null
    }
}
