package kr.co.callalin.npaccount.promotion.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The result of the event builder page: its code and message, and the meta, pid and link type the
 * page handed back (null when it handed back none).
 */
class NPEventBuilderResult(
    errorCode: Int,
    errorText: String?,
    @JvmField val result: ResultSet? = null,
) : NXToyResult(errorCode, errorText, "") {

    class ResultSet : NXClassInfo() {
        @JvmField
        var meta: String? = null

        @JvmField
        var pid: String? = null

        @JvmField
        var linkType: Int = 0
    }
}
