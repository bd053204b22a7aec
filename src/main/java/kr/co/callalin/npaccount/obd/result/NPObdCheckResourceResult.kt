/*
 * Holds a resource check reply: the inherited error fields plus a nullable result that can only be
 * set at construction.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.obd.result.model.NPObdDownloadInformation
import kr.co.callalin.npaccount.obd.result.model.NPObdResourceStatus

/**
 * OBD 패치 시 리소스 상태를 확인하기 위한 결과 모델
 */
class NPObdCheckResourceResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    val result : ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Pairs the resource status with its download information; neither may be null.
     */
    data class ResultSet(
        val resourceStatus: NPObdResourceStatus,
        val downloadInformation: NPObdDownloadInformation
    )
}
