/*
 * Queues a typed log entry through NXDAnalytics.enqueueLogOnlyOnce instead of enqueueLog, with the
 * same init check, sender restart and result dispatch as the other enqueue tasks.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun enqueueLogOnlyOnceTask(
    listener: NXPAnalyticsListener?,
    type: String?,
    logData: String?
) {
    // An uninitialized call is rejected here, and the listener receives a failure with
    // NXLOG_NOT_INITIALIZE.
    if (NXPNXLog.isInitialized.not()) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        val result = NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
        NXPNXLog.dispatchResult(result, listener)
        return
    }

    NXPNXLog.restartLogSenderIfNeeded(false)

    ToyLog.dd("NXLog enqueueLogOnlyOnce.")
    NXDAnalytics.enqueueLogOnlyOnce(type, logData) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
