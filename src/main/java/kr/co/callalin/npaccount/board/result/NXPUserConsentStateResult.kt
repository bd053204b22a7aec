/*
 * Carries a user consent-state response: the inherited error code, text and detail, plus a mutable
 * ResultSet with status and agreement time.
 */
package kr.co.callalin.npaccount.board.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NXPUserConsentStateResult @JvmOverloads constructor(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Starts as an empty ResultSet, so readers see status 0 and an empty agreedAt until it is
     * replaced or filled.
     */
    var result = ResultSet()

    /**
     * Being inner, a ResultSet can only be built from an existing outer result.
     */
    inner class ResultSet : NXClassInfo() {
        var agreementStatus = 0
        var agreedAt = ""
    }
}
