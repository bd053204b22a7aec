/*
 * Queues an error log with a numeric code and an optional comment in NXDAnalytics, and reports
 * either an init failure or the SDK's result to the listener via NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun enqueueErrorLogTask(
    listener: NXPAnalyticsListener?,
    errorCode: Int,
    comment: String?,
) {
    if (NXPNXLog.isInitialized.not()) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        val result = NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
        NXPNXLog.dispatchResult(result, listener)
        return
    }

    // Runs only once the init check passes, so the sender is never restarted for a rejected call.
    NXPNXLog.restartLogSenderIfNeeded(false)

    ToyLog.dd("NXLog enqueue ErrorLog.")
    NXDAnalytics.enqueueErrorLog(errorCode, comment) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
