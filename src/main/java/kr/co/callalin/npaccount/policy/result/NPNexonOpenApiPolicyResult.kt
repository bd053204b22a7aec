/*
 * Extends the shared result type with an optional payload that holds a single enable flag.
 */
package kr.co.callalin.npaccount.policy.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPNexonOpenApiPolicyResult(
    code: Int, text: String, detail: String
) : NXToyResult(code, text, detail) {

    data class ResultSet(
        val enable : Boolean
    ): NXClassInfo()

    /**
     * Stays null until something assigns a payload, so readers must handle null.
     */
    var result : ResultSet ?= null
}
