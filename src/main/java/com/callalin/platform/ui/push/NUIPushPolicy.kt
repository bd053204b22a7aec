package com.callalin.platform.ui.push

import com.callalin.core.push.result.v2.NXToyGetPolicyResult
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * One push policy switch: the toy server's ad ("1") or night ("2") policy, or a game policy with
 * its category.
 */
data class NUIPushPolicy @JvmOverloads constructor(
    val key: String = "",
    var enable: Boolean = false,
    val name: String? = "",
    val category: NXToyGetPolicyResult.Category = NXToyGetPolicyResult.Category(),
) {
    override fun toString(): String = NXPJsonUtil.toJsonString(this) ?: "{}"
}
