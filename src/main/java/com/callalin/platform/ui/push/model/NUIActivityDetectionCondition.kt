/*
 * Holds a before and after pair, plus a mutable detected flag that starts false.
 */
package com.callalin.platform.ui.push.model

data class NUIActivityDetectionCondition(
    val before: String,
    val after: String,
    var isPreviousActivityDetected: Boolean = false
)
