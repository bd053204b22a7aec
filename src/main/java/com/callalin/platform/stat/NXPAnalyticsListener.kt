package com.callalin.platform.stat

import com.callalin.datasdk.NXDAnalyticsResult

/**
 * The result of an NXPNXLog call, delivered on the main thread. onComplete hands the same result
 * over as its parts.
 */
fun interface NXPAnalyticsListener {
    fun onResult(analyticsResult: NXDAnalyticsResult?)

    fun onComplete(errorCode: Int, errorText: String, success: Boolean) {
        onResult(NXDAnalyticsResult(errorCode, errorText, "", success))
    }
}
