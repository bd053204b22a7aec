/*
 * Period length: numberOfPeriods of unit; only this module can construct it.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIStorePeriod internal constructor(
    val numberOfPeriods: Int,
    val unit: NUIPeriodUnit
)
