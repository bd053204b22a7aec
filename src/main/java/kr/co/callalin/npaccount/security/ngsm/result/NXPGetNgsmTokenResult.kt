package kr.co.callalin.npaccount.security.ngsm.result

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.requestpostman.result.NXClassInfo

/** The NGSM token of the signed-in user, or the error that kept the security module from giving one. */
class NXPGetNgsmTokenResult : NXToyResult() {
    @JvmField
    var result: ResultSet = ResultSet()

    class ResultSet : NXClassInfo() {
        @JvmField
        var ngsmToken: String = ""
    }
}
