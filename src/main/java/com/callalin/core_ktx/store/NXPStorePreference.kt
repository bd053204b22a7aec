/*
 * Keeps two strings, a OneStore license key and a store UUID, in one private SharedPreferences
 * file. initialize must run first: until it does, both getters return an empty string and both
 * setters return false.
 */
package com.callalin.core_ktx.store

import android.content.Context
import android.content.SharedPreferences

internal object NXPStorePreference
{
    private const val ONESTORE_LICENSE_KEY    = "com.callalin.platform.store.internal.ONESTORE_LICENSE"
    private const val UUID_KEY                = "com.callalin.platform.store.internal.uuid"

    // Stays null until initialize runs; every accessor falls back through the safe-call chain
    // instead of throwing.
    private var preference : StorePreference? = null

    fun initialize(context: Context)
    {
        preference = StorePreference(context)
    }

    val licenseKeyForOneStore: String
        get()
        {
            // A missing key and a missing preference object both produce "".
            return preference?.getString(key = ONESTORE_LICENSE_KEY, defaultValue = "") ?: ""
        }

    fun setLicenseKeyForOneStore(licenseKey: String): Boolean
    {
        return preference?.putString(key = ONESTORE_LICENSE_KEY, value = licenseKey) ?: false
    }

    val uuid: String
        get()
        {
            return preference?.getString(key = UUID_KEY, defaultValue = "") ?: ""
        }

    fun setUUID(uuid: String): Boolean
    {
        return preference?.putString(key = UUID_KEY, value = uuid) ?: false
    }

    private class StorePreference(context: Context)
    {
        private val preference : SharedPreferences =
            context.getSharedPreferences("com.callalin.platform.store.internal.preferences.APP_SETTINGS", Context.MODE_PRIVATE)

        fun getString(key: String, defaultValue: String? = null): String?
        {
            return preference.getString(key, defaultValue)
        }

        fun putString(key: String, value:String?): Boolean
        {
            // A null or empty value returns false and leaves the stored entry untouched, so a key
            // cannot be cleared through this method.
            if(value != null && value.isNotEmpty())
            {
                // commit writes synchronously and returns whether the write succeeded, which
                // becomes the setter's result.
                return preference.edit().putString(key, value).commit()
            }

            return false
        }
    }

}
