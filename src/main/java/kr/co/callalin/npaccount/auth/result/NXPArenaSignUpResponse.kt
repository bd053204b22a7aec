package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The answer of the ARENA sign-up: the global user number of the new account.
 */
class NXPArenaSignUpResponse : NXToyResult() {

    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var globalUserNo: String? = null
    }
}
