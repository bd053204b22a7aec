package app.session

import android.content.Context
import android.content.SharedPreferences
import app.capture.CaptureJobMonitor

/** A simple preference store utility. */
object PreferenceStore {
    /** A constant representing the preference store name. */
    private const val PREF_STORE: String = "lorralor"

    /** The application context, if one is available. */
    private val context: Context?
        get() = CaptureJobMonitor.getContext()?.applicationContext

    /** Returns the [SharedPreferences] of this store, if a context is available. */
    private val preferences: SharedPreferences?
        get() = context?.getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE)

    /** Returns the long for [k], or stores and returns [default] if not found. */
    fun getLong(k: String, default: Long): Long {
        // Without a context, the default is returned and nothing is stored.
        val pref = preferences ?: return default
        if (pref.contains(k)) {
            return pref.getLong(k, default)
        }
        // The first read persists the default, so later reads keep returning it even if a new
        // default is passed.
        putLong(k, default)
        return default
    }

    /** Returns the string for [k], or stores and returns [default] if not found. */
    fun getString(k: String, default: String): String {
        val pref = preferences ?: return default
        if (!pref.contains(k)) {
            putString(k, default)
            return default
        }
        // Falls back to default if the stored value is null.
        return pref.getString(k, default) ?: default
    }

    /** Returns the boolean for [k], or stores and returns [default] if not found. */
    fun getBoolean(k: String, default: Boolean): Boolean {
        val pref = preferences ?: return default
        if (pref.contains(k)) {
            return pref.getBoolean(k, default)
        }
        putBoolean(k, default)
        return default
    }

    /** Sets the long preference [key] to [value]. */
    fun putLong(key: String, value: Long) {
        // apply() writes to disk in the background. The new value is visible to reads right away.
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    /** Sets the string preference [key] to [value]. */
    fun putString(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    /** Sets the boolean preference [key] to [value]. */
    fun putBoolean(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }
}
