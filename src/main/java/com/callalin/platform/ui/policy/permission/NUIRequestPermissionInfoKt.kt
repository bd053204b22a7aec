/*
 * Turns the permission map into two parallel arrays, one of names and one of grant results. Both
 * follow the map's insertion order, so index i in each array refers to the same permission.
 */
@file:JvmName("NUIRequestPermissionInfoKt")

package com.callalin.platform.ui.policy.permission

fun NUIRequestPermissionInfo.toArrayRequestPermissions(): Array<String> {
    if (this.requestPermissionsHashMap.isEmpty()) {
        return arrayOf()
    }

    return ArrayList<String>(this.requestPermissionsHashMap.keys).toTypedArray()
}

fun NUIRequestPermissionInfo.toArrayRequestPermissionResults(): IntArray {
    if (this.requestPermissionsHashMap.isEmpty()) {
        return intArrayOf()
    }

    val npPermissionArrayList = ArrayList<NUIPermission>(this.requestPermissionsHashMap.values)

    val result = IntArray(npPermissionArrayList.size)
    for (i in npPermissionArrayList.indices) {
        result[i] = npPermissionArrayList[i].grantResult
    }

    return result
}
