/*
 * Wraps a build version check reply: the inherited error fields plus a mutable, nullable result.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult
import kr.co.callalin.npaccount.obd.result.model.NPObdBuildVersionStatus

/**
 * OBD 패치 시 빌드 버전을 확인하기 위한 결과 모델
 */
class NPObdCheckBuildVersionResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    var result: ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Both fields are required, so every result set carries a status and a message.
     */
    data class ResultSet(
        val buildVersionStatus: NPObdBuildVersionStatus,
        val message: String
    )
}
