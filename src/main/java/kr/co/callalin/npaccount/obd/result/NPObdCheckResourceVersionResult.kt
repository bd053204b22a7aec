/*
 * Holds a resource version check reply: the inherited error fields and a nullable, read-only
 * result.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus

class NPObdCheckResourceVersionResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    val result : ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Carries only the resource status, with no download information.
     */
    data class ResultSet(
        val resourceStatus: NPObdResourceStatus
    )
}
