/*
 * Holds a patch progress callback result: the inherited error fields plus a mutable, nullable
 * result set.
 */
package kr.co.callalin.npaccount.obd.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * 패치 진행에 대한 콜백 결과 모델
 * */
class NPObdDownloadResourceResult(
    errorCode: Int = 0,
    errorText: String = "",
    errorDetail: String = "",
    var result: ResultSet? = null
) : NXToyResult(errorCode, errorText, errorDetail) {
    /**
     * Pairs a string-to-string files map with a version string.
     */
    data class ResultSet(
        val files: Map<String, String>,
        val version: String
    )
}
