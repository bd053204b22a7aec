package com.callalin.datasdk.log

import android.content.Context
import com.callalin.datasdk.core.NPAContextManager

/**
 * A custom log sent at most once per type on this install.
 */
class NPAOnlyOnceLog(logType: String?, data: String?) : NPACustomLog(logType, data) {

    /**
     * Records the type; false when it was recorded before.
     */
    fun checkAndSetOnlyOnceType(type: String?): Boolean {
        synchronized(NPAOnlyOnceLog::class.java) {
            val preferences = NPAContextManager.getInstance().context
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
            val types = preferences.getStringSet(KEY_ONLY_ONCE_TYPES, emptySet())!!
            if (types.contains(type)) return false
            preferences.edit().putStringSet(KEY_ONLY_ONCE_TYPES, types + type.orEmpty()).apply()
            return true
        }
    }

    companion object {
        private const val PREFERENCE_NAME = "nxlog_preference"
        private const val KEY_ONLY_ONCE_TYPES = "only_once_types"
    }
}
