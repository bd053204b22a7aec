/*
 * Records the current game state message through NXDAnalytics. The optional listener gets either
 * an immediate not-initialized failure or the result from NXDAnalytics's callback.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun setCurrentGameState(listener: NXPAnalyticsListener?, stateMessage: String?) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(
            NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
            listener
        )
        return
    }
    ToyLog.dd("NXLog setCurrentGameState. stateMessage : $stateMessage")
    // The state message is passed even when null, and the callback's result goes straight to
    // dispatchResult.
    NXDAnalytics.setCurrGameState(stateMessage) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
