package com.callalin.datasdk

/**
 * 이벤트 전송 결과 유형
 */
data class NXDAnalyticsResult(
    var errorCode: Int = 0,
    var errorText: String = "",
    var errorDetail: String = "",
    var success: Boolean = false
)
