/*
 * Sets the developer log level through NXDAnalytics, but only once NXPNXLog is initialized; before
 * that it reports a failed result carrying the not-initialized error. Either way the outcome
 * reaches the nullable listener through NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

/**
 * Log Level 설정 메서드입니다.
 *
 * @param listener nullable callback
 * @param level 설정할 로그 레벨입니다.
 */
internal fun startSetDevLogLevel(
    listener: NXPAnalyticsListener?,
    level: Int,
) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog should be initialized before setting log level. Failed to set log level.")

        val nxResult =
            NXDCallbackManager.createAnalyticsResult(
                false,
                NXDErrorUtil.NXLOG_NOT_INITIALIZE,
            )

        NXPNXLog.dispatchResult(nxResult, listener)
        // Returning here keeps the SDK from being called before initialization.
        return
    }

    ToyLog.dd("NXLog setDevLogLevel.")
    NXDAnalytics.setDevLogLevel(level) { result: NXDAnalyticsResult ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
