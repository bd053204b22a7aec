package com.callalin.datasdk.log

import com.callalin.datasdk.util.NXDLogger

class NXDExceptionLog(
    isExternalLog: Boolean = true,
    logType: String = NXPNXLogType.Exception.logType,
    summaryType: Int = 2
) : NXPLog(isExternalLog, logType, summaryType) {

    var exceptionInfo: List<Map<String, Any>>? = null

    /**
     * Description: Method to set log body for Exception
     * \if KOREAN
     * @brief       예외로그 log body 를 설정하는 method
     * \endif
     */
    override fun createLogBody(): Boolean {
        NXDLogger.i("setLogBody in $logType")

        // A null exceptionInfo is still stored under "crashdumps", so the body is never empty and
        // createLog proceeds.
        super.logBody["crashdumps"] = exceptionInfo

        return true
    }
}
