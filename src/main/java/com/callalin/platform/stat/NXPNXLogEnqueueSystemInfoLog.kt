/*
 * Queues a system info log with caller-supplied extra data in NXDAnalytics and passes the result
 * to the listener through NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun enqueueSystemInfoLogTask(
    listener: NXPAnalyticsListener?,
    extraInfo: Any?
) {
    if (NXPNXLog.isInitialized.not()) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        val result = NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
        NXPNXLog.dispatchResult(result, listener)
        return
    }

    // Unlike the other enqueue tasks, no restartLogSenderIfNeeded call precedes this enqueue.
    ToyLog.dd("NXLog enqueue SystemInfoLog.")
    NXDAnalytics.enqueueSystemInfoLog(extraInfo) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
