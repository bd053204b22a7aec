/*
 * Keeps notification bookkeeping in one private shared preferences file. It holds two rising
 * counters, one for notification IDs and one for request codes. It also holds a JSON map from
 * summary notification ID to group name, which NUINotificationManager reads, edits and writes back
 * whole. Every write uses commit, so it is stored before the call returns.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil

object NUINotificationSharedPreferenceUtils {
    private const val NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref"
    private const val KEY_NOTIFICATION_GROUP_INFO = "notification_group_info"
    private const val KEY_REQUEST_CODE = "request_code"
    private const val KEY_NOTIFICATION_ID = "notification_id"

    fun delete(context: Context, key: String?) {
        val prefs = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Returns the stored ID and stores the next one, so the first call gives 1002 and the second
     * gives 1003.
     */
    fun getCurrentNotificationId(context: Context): Int {
        val prefs: SharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        var id: Int = prefs.getInt(KEY_NOTIFICATION_ID, NUINotificationManager.NOTIFICATION_DEFAULT_ID + 1)

        save(context, KEY_NOTIFICATION_ID, id + 1)

        return id
    }

    /**
     * Works like getCurrentNotificationId but starts at 1.
     */
    fun getCurrentRequestCode(context: Context): Int {
        val prefs: SharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        var id: Int = prefs.getInt(KEY_REQUEST_CODE, 1)

        save(context, KEY_REQUEST_CODE, id + 1)

        return id
    }

    /**
     * A missing, empty or {} value, or JSON that parses to null, yields a new empty map. The
     * result is mutable so callers can change it and pass it to setGroupsInfo.
     */
    fun getGroupsInfo(context: Context): MutableMap<Int, String> {
        val prefs: SharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val groupsStr: String = prefs.getString(KEY_NOTIFICATION_GROUP_INFO, "") ?: ""

        if (groupsStr.isEmpty() || groupsStr.equals("{}")) {
            return mutableMapOf<Int, String>()
        }

        return NXPJsonUtil.fromObject(groupsStr, object : TypeToken<MutableMap<Int, String>>() {}.type) ?: mutableMapOf<Int, String>()
    }

    fun save(context: Context, key: String?, id: Int) {
        val prefs = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt(key, id)
        editor.commit()
    }

    fun setGroupsInfo(context: Context, groupInfo: Map<Int, String>) {
        context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_NOTIFICATION_GROUP_INFO, NXPJsonUtil.toJsonString(groupInfo))
            .commit()
    }
}
