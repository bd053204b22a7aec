package com.callalin.platform.ui.policy.permission

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * @property name permission name
 * @property description permission description, may be null
 * @property groupName permission group name
 * @property grantResult default is -1, according to Activity.onRequestPermissionsResult rule
 */
data class NUIPermission @JvmOverloads constructor(
    var name: String,
    var description: String? = null,
    var groupName: String? = null,
    var grantResult: Int = -1
) {
    /**
     * Falls back to "{}" when JSON conversion returns null, so toString never returns null.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
