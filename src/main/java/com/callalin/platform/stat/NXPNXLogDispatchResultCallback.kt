/*
 * Unpacks an NXDAnalyticsResult into the listener's onComplete, passing the error code, error text
 * and success flag in that order.
 */
package com.callalin.platform.stat

import com.callalin.datasdk.NXDAnalyticsResult

internal fun dispatchResultCallbackTask(
    listener: NXPAnalyticsListener,
    analyticsResult: NXDAnalyticsResult
) {
    listener.onComplete(
        analyticsResult.errorCode,
        analyticsResult.errorText,
        analyticsResult.success
    )
}
