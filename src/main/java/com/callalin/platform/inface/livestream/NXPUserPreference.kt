/*
 * Persists livestream settings in the private SharedPreferences file "Livestream". The file is
 * only used after initialize(context) has been called. Before that, every setValue silently does
 * nothing and every getValue returns the default it was given. Doubles have no native preference
 * type, so they are stored as a Long holding their raw IEEE bits. Reading a key with a getter of a
 * different type than it was written with throws, as SharedPreferences does.
 */
package com.callalin.platform.inface.livestream

import android.content.Context
import android.content.SharedPreferences

object NXPUserPreference {
    private var preference : SharedPreferences? = null

    fun initialize(context : Context)
    {
        // Calling this again replaces the stored handle, and later calls use the new context's
        // file.
        preference = context.getSharedPreferences("Livestream", Context.MODE_PRIVATE)
    }

    fun setValue(key: String, value: String) {
        setPreference(key, value)
    }

    fun setValue(key: String, value: Int) {
        setPreference(key, value)
    }

    fun setValue(key: String, value: Long) {
        setPreference(key, value)
    }

    fun setValue(key: String, value: Double) {
        setPreference(key, value)
    }

    fun getValue(key: String, value : Int) : Int {
        preference?.let {
            return it.getInt(key, value)
        } ?: run {
            return value
        }
    }

    fun getValue(key: String, value : Long) : Long {
        preference?.let {
            return it.getLong(key, value)
        } ?: run {
            return value
        }
    }

    fun getValue(key: String, value : Double) : Double {
        preference?.let {
            // Example: 1.5 is stored as the Long 0x3FF8000000000000. The default is passed as raw
            // bits too, so an absent key returns the given default bit for bit.
            return Double.fromBits(it.getLong(key, value.toRawBits()))
        } ?: run {
            return value
        }
    }

    fun getValue(key: String, value : String) : String {
        preference?.let {
            // With a non-null default, getString returns that default for an absent key.
            return it.getString(key, value)!!
        } ?: run {
            return value
        }
    }

    //==============================================================================================
    // Preference Private Functions
    //==============================================================================================

    @Synchronized
    private fun <T> setPreference(key: String, value: T) {
        // Writes are serialized by the object's monitor, but reads are not, so a read can run
        // during a write.
        preference ?: return

        val editor = preference!!.edit()
        // Any other type leaves the editor untouched and returns before writing.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Double -> editor.putLong(key, value.toRawBits())
            else -> return
        }
        // commit writes synchronously and returns only after the disk write.
        editor.commit()
        editor.apply()
    }
}
