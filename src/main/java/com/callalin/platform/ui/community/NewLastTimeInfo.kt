/*
 * Holds two timestamps with service and community ids, and turns itself into JSON through
 * NXPJsonUtil, then orEmptyJsonString.
 */
package com.callalin.platform.ui.community

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NewLastTimeInfo(
    val saveTime: Long,
    val newStartDate: Long,
    val svcId: String,
    val communityId: String,
) {
    fun toJsonString(): String = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
}
