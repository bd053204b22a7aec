/*
 * Queues a general log entry of a given type with its data. It rejects the call through the
 * listener when NXPNXLog is uninitialized, and otherwise may restart the log sender before
 * enqueuing.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun sendNXLog(listener: NXPAnalyticsListener?, type: String?, logData: String?) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.d(message = "NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(
            NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
            listener
        )
        return
    }

    // Passing false here matches sendFunnel. restartLogSender passes true.
    NXPNXLog.restartLogSenderIfNeeded(false)

    ToyLog.dd("NXLog.sendNXLog")
    // The type and logData are passed through unchecked, and the callback's result goes straight
    // to the listener.
    NXDAnalytics.enqueueLog(type, logData) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
