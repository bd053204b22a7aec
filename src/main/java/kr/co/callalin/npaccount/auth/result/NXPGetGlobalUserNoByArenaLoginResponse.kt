package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The ARENA account behind an e-mail and password: its global user number, and the guid when it is already linked.
 */
class NXPGetGlobalUserNoByArenaLoginResponse : NXToyResult() {

    val result = ResultSet()

    class ResultSet : NXClassInfo() {
        var guid: String? = null
        var globalUserNo: String? = null
    }
}
