/*
 * Queues a funnel log entry under a funnel name. It first makes sure NXPNXLog is initialized and
 * gives the log sender a chance to restart. Every outcome, including the early failure, reaches
 * the optional listener through dispatchResult.
 */
package com.callalin.platform.stat

import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun sendFunnel(listener: NXPAnalyticsListener?, funnelInfo: String?, funnelName: String?) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(
            NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
            listener
        )
        return
    }

    // This runs only after the initialization check passes and before either enqueue call, so both
    // branches below share it.
    NXPNXLog.restartLogSenderIfNeeded(false)

    // When NXStringUtil.isNull flags funnelInfo, null is passed and nothing is printed. Otherwise
    // funnelInfo is printed and passed as given.
    if (NXStringUtil.isNull(funnelInfo)) {
        NXDAnalytics.enqueueFunnelLog(funnelName, null) { result ->
            NXPNXLog.dispatchResult(result, listener)
        }

    } else {
        ToyLog.dd("NXLog : enqueueLog $funnelInfo")
        NXDAnalytics.enqueueFunnelLog(funnelName, funnelInfo) { result ->
            NXPNXLog.dispatchResult(result, listener)
        }
    }
}
