/*
 * Carries one push's activity-detection details and serializes itself to JSON for logging.
 */
package com.callalin.platform.ui.push.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIActivityDetectionLogInfo(
    val isActivityDetection: Boolean = false,
    val serverToClientTime: String = "",
    var notificationTime: String = "",
    var previousActionInfo: String = "UNKNOWN",
    var afterActionInfo: String = "UNKNOWN",
    var isPushTimeout: Boolean = false
) {

    /**
     * With the default labels this yields "UNKNOWN -> UNKNOWN".
     */
    val actionInfo: String
        get() = "$previousActionInfo -> $afterActionInfo"

    /**
     * Returns "{}" when JSON conversion gives null.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
