/*
 * Clears the info-user log body through NXDAnalytics when NXPNXLog is initialized. Otherwise it
 * reports a not-initialized failure to the optional listener at once.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun removeInfoUserLogBody(listener: NXPAnalyticsListener?) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(
            NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
            listener
        )
        return
    }
    ToyLog.dd("Remove InfoUser LogBody")
    // The callback hands the result to dispatchResult unchanged, so the listener sees the same
    // result NXDAnalytics produced.
    NXDAnalytics.removeInfoUserLogBody { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
