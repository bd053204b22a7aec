/*
 * Removes one extra common field by key. The listener gets either an immediate not-initialized
 * failure or the result that NXDAnalytics passes to its callback.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.core.NXDCallbackManager
import com.callalin.datasdk.util.NXDErrorUtil

internal fun removeExtraCommonField(listener: NXPAnalyticsListener?, key: String?) {
    // This check comes first, so NXDAnalytics is never called before NXPNXLog is initialized.
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        NXPNXLog.dispatchResult(
            NXDCallbackManager.createAnalyticsResult(false, NXDErrorUtil.NXLOG_NOT_INITIALIZE),
            listener
        )
        return
    }
    ToyLog.dd("NXLog removeExtraCommonField. key : \"" + key)
    // The key is passed through even when it is null.
    NXDAnalytics.removeExtraCommonField(key) { result ->
        NXPNXLog.dispatchResult(result, listener)
    }
}
