/*
 * Queues a typed log entry through NXDAnalytics.enqueueLog and reports the result to the listener,
 * while uninitialized calls fail early with NXLOG_NOT_INITIALIZE.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun enqueueLogTask(
    listener: NXPAnalyticsListener?,
    type: String?,
    logData: String?
) {
    if (NXPNXLog.isInitialized.not()) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        val result = NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
        NXPNXLog.dispatchResult(result, listener)
        return
    }

    // Happens before the SDK enqueue and only after the init check has passed.
    NXPNXLog.restartLogSenderIfNeeded(false)

    ToyLog.dd("NXLog enqueueLog.")
    NXDAnalytics.enqueueLog(type, logData) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
