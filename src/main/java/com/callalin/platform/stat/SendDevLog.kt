/*
 * Queues a developer log entry with a numeric level and a message. The outcome goes to the
 * optional listener through dispatchResult, and an immediate failure is reported there when
 * NXPNXLog is not yet initialized.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun sendDevLog(listener: NXPAnalyticsListener?, level: Int, message: String?) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog must be initialized before setting log level. Failed to set log level.")
        NXPNXLog.dispatchResult(
            NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
            listener
        )
        return
    }
    ToyLog.dd("NXLog enqueue sendDevLog.")
    // The level and message reach enqueueDevLog without any checks here.
    NXDAnalytics.enqueueDevLog(level, message) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
