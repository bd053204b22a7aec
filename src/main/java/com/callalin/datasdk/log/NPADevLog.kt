package com.callalin.datasdk.log

import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.util.NXDErrorUtil

/**
 * A developer message; it is kept only at or above the level set by setDevLogLevel.
 */
class NPADevLog(private val logLevel: Int, private val logComment: String?) : NXPLog(true, "NXLog_DevLog", 2) {

    override fun createLogBody(): Boolean {
        val settingLevel = NPALogInfo.getInstance().devLogLevel
        if (settingLevel == NXDAnalytics.DevLogLevel.OFF.value || logLevel == NXDAnalytics.DevLogLevel.OFF.value || logLevel < settingLevel) {
            toyErrorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG
            return false
        }
        if (logComment.isNullOrEmpty()) {
            toyErrorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_MESSAGE
            return false
        }
        logBody["loglevel"] = logLevel
        logBody["logcomment"] = logComment
        return true
    }
}
