/*
 * Keeps push and activity-detection state in one preferences file: the detection condition list
 * and the push info map are stored as JSON strings, and the flags and labels as plain values.
 * Every write goes through a single shared editor and is committed at once. Reads fall back to an
 * empty list or map, `false`, or a fixed label when nothing is stored. Saving or removing one push
 * entry reads the whole map, changes one key and writes the whole map back, so the last writer's
 * map is what stays stored.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXPEncryptedSharedPreferences
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUIActivityDetectionCondition
import com.callalin.platform.ui.push.model.NUIPushInfo

internal class NUIUserActivitySharedPreference(context: Context) {
    private val preferences: SharedPreferences = NXPEncryptedSharedPreferences(context, "encryptedUserActivityInfoPref")

    /**
     * Created on first write and reused by every setter; each setter puts one value and calls
     * `commit()`, which writes synchronously before returning.
     */
    private val editor by lazy { preferences.edit() }

    fun saveDetectionConditionList(detectionConditionList: List<NUIActivityDetectionCondition>) {
        val jsonString = NXPJsonUtil.toJsonString(detectionConditionList)
        // A null JSON result is stored as "[]", so `getDetectionConditionList` still parses it as
        // an empty list.
        editor.putString(KEY_DETECTION_CONDITION_LIST, jsonString ?: "[]")
            .commit()
    }

    /**
     * Parses the stored JSON with a Gson type token for the list type; a missing key, a parse
     * exception or a null result all return an empty list, and the exception is only logged.
     */
    fun getDetectionConditionList(): List<NUIActivityDetectionCondition> {
        val jsonString = preferences.getString(KEY_DETECTION_CONDITION_LIST, "[]") ?: "[]"
        return try {
            NXPJsonUtil.serializeNullsGson.fromJson<List<NUIActivityDetectionCondition>>(
                jsonString,
                object : TypeToken<List<NUIActivityDetectionCondition>>() {}.type
            )
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        } ?: emptyList()
    }

    /**
     * Map plus pair adds or replaces: with {"a" to X} stored, `savePushInfo("b", Y)` stores {"a"
     * to X, "b" to Y}, and saving "a" again replaces X.
     */
    fun savePushInfo(pushId: String, pushInfo: NUIPushInfo) {
        savePushInfo(getPushInfoList() + (pushId to pushInfo))
    }

    private fun savePushInfo(pushValues: Map<String, NUIPushInfo>) {
        val jsonString = NXPJsonUtil.toJsonString(pushValues)
        editor.putString(KEY_PUSH_INFO_LIST, jsonString ?: "{}")
            .commit()
    }

    /**
     * Writes an empty JSON object instead of removing the key, so `getPushInfoList` reads an empty
     * map.
     */
    fun removeAllPushInfo() {
        editor.putString(KEY_PUSH_INFO_LIST, "{}")
            .commit()
    }

    /**
     * An id that is not present leaves the map unchanged, but the map is still rewritten.
     */
    fun removePushInfo(pushId: String) {
        savePushInfo(getPushInfoList() - pushId)
    }

    /**
     * Builds the generic map type so values deserialize as `NUIPushInfo`; a null parse result
     * becomes an empty map.
     */
    fun getPushInfoList() : Map<String, NUIPushInfo> {
        val type = TypeToken.getParameterized(MutableMap::class.java, String::class.java, NUIPushInfo::class.java).type
        val jsonString = preferences.getString(KEY_PUSH_INFO_LIST, "{}")
            ?: "{}"
        @Suppress("UNCHECKED_CAST")
        return NXPJsonUtil.fromObject(jsonString, type) as Map<String, NUIPushInfo>? ?: mapOf()
    }

    fun setPreviousActionInfo(value: String) {
        editor.putString(KEY_PREVIOUS_ACTION_INFO, value)
            .commit()
    }

    fun getPreviousActionInfo(): String {
        // Defaults to "UNKNOWN", the same default `NUIActivityDetectionLogInfo` uses for its
        // action labels.
        return preferences.getString(KEY_PREVIOUS_ACTION_INFO, "UNKNOWN")!!
    }

    fun setRequestActivityDetectionResult(isResponse: Boolean) {
        editor.putBoolean(KEY_REQUEST_ACTIVITY_DETECTION_RESULT, isResponse)
            .commit()
    }

    /**
     * This flag and the other activity-detection flags below read as `false` until a setter has
     * written them.
     */
    fun getRequestActivityDetectionResult(): Boolean {
        return preferences.getBoolean(KEY_REQUEST_ACTIVITY_DETECTION_RESULT, false)
    }

    fun setEnableActivityDetection(isEnable: Boolean) {
        editor.putBoolean(KEY_ENABLE_ACTIVITY_DETECTION, isEnable)
            .commit()
    }

    fun getEnableActivityDetection(): Boolean {
        return preferences.getBoolean(KEY_ENABLE_ACTIVITY_DETECTION, false)
    }

    fun setGrantedActivityDetection(isEnable: Boolean) {
        editor.putBoolean(KEY_GRANTED_ACTIVITY_DETECTION, isEnable)
            .commit()
    }

    fun getGrantedActivityDetection(): Boolean {
        return preferences.getBoolean(KEY_GRANTED_ACTIVITY_DETECTION, false)
    }

    fun setFirstTimeAskingActivityDetection(isAsking: Boolean) {
        editor.putBoolean(KEY_FIRST_TIME_ASKING_ACTIVITY_DETECTION, isAsking)
            .commit()
    }

    fun getFirstTimeAskingActivityDetection(): Boolean {
        return preferences.getBoolean(KEY_FIRST_TIME_ASKING_ACTIVITY_DETECTION, false)
    }

    fun getNotificationType(): String {
        // Returns "ALWAYS_CHANGE_POINT" until `setNotificationType` stores another value.
        return preferences.getString(KEY_NOTIFICATION_TYPE, "ALWAYS_CHANGE_POINT")!!
    }

    fun setNotificationType(value: String) {
        editor.putString(KEY_NOTIFICATION_TYPE, value).commit()
    }

    /**
     * These strings are the stored keys; renaming one makes earlier saved values unreadable under
     * the new name.
     */
    companion object {
        private const val KEY_DETECTION_CONDITION_LIST = "detectionConditionList"
        private const val KEY_PUSH_INFO_LIST = "pushInfoList"
        private const val KEY_PREVIOUS_ACTION_INFO = "previousActionInfo"
        private const val KEY_REQUEST_ACTIVITY_DETECTION_RESULT = "requestActivityDetectionResult"
        private const val KEY_ENABLE_ACTIVITY_DETECTION = "enableActivityDetection"
        private const val KEY_GRANTED_ACTIVITY_DETECTION = "grantedActivityDetection"
        private const val KEY_FIRST_TIME_ASKING_ACTIVITY_DETECTION = "firstTimeAskingActivityDetection"
        private const val KEY_NOTIFICATION_TYPE = "notificationType"
    }
}
