/*
 * Forwards a user info key and value to NXDAnalytics.assignInfoUser and hands the outcome to the
 * listener through NXPNXLog.dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun assignInfoUserTask(
    listener: NXPAnalyticsListener?,
    key: String?,
    value: Any?
) {
    // Before initialization the SDK is never called, and the listener instead gets a failed result
    // carrying NXLOG_NOT_INITIALIZE.
    if (NXPNXLog.isInitialized.not()) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        val result = NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
        NXPNXLog.dispatchResult(result, listener)
        return
    }

    ToyLog.dd("NXLog enqueue assignInfoUser.")
    NXDAnalytics.assignInfoUser(key, value) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
