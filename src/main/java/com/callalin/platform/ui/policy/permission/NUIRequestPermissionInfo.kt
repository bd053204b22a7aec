/*
 * Keeps a title and an insertion-ordered map from permission name to NUIPermission, filled by
 * addPermission and converted to and from JSON through NXPJsonUtil.
 */
package com.callalin.platform.ui.policy.permission

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * @property title Audit title
 * @property requestPermissionsHashMap Authorization item transfer data entity
 */
data class NUIRequestPermissionInfo(
    var title: String? = null,
    val requestPermissionsHashMap: LinkedHashMap<String, NUIPermission> = linkedMapOf()
) {
    fun getSize(): Int {
        return requestPermissionsHashMap.size
    }

    @JvmOverloads
    fun addPermission(name: String, description: String? = null) {
        // Adding a name again replaces its entry and resets grantResult to -1, but the name keeps
        // its first position in the LinkedHashMap.
        requestPermissionsHashMap[name] = NUIPermission(name, description)
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    companion object {
        @JvmStatic
        fun from(npRequestPermissionInfoString: String): NUIRequestPermissionInfo {
            // Falls back to an empty instance when parsing yields null.
            return NXPJsonUtil.fromObject(npRequestPermissionInfoString, NUIRequestPermissionInfo::class.java)
                ?: NUIRequestPermissionInfo()
        }
    }
}
