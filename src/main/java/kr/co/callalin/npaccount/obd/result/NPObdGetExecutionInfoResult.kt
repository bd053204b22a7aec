package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * OBD 패치 시 실행 정보를 확인하기 위한 결과 모델
 */
class NPObdGetExecutionInfoResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    val result : ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Execution info is a plain string; result is null unless passed in.
     */
    data class ResultSet(
        val executionInfo: String
    )
}
