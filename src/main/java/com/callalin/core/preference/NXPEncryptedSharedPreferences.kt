/*
 * Provides a SharedPreferences whose storage backend is picked once, on first use, and then
 * receives every call unchanged. The library's encrypted store is tried first. If creating it
 * fails, the plain file with the same name is cleared and creation is retried. A second failure
 * records a key store exception and falls back to NXPSecureSharedPreference. The same fallback is
 * used when the installed SDK API level is below 23 or an exception was already recorded.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.callalin.core.toylog.ToyLog

class NXPEncryptedSharedPreferences(context: Context, fileName: String) : SharedPreferences {

    /**
     * Built on first access through any delegated method, so constructing this class does no disk
     * or key store work. The default lazy mode synchronizes, so concurrent first calls build a
     * single backend.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        val toyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()
        val installedSdkApiVersion = toyCommonPreferenceController.installedSdkApiVersion

        val didOccurredKeyStoreException =
            toyCommonPreferenceController.didOccurredKeyStoreException()

        // Below API 23, or after a key store exception, use NXPSecureSharedPreference
        if (installedSdkApiVersion < 23 || didOccurredKeyStoreException) {
            return@lazy NXPSecureSharedPreference(context, fileName)
        }

        runCatching {
            createEncryptedSharedPreference(context, fileName)
        }.recoverCatching { exception ->
            ToyLog.e("In NXPEncryptedSharedPreferences, exception: $exception")
            // Wipes every entry in the file before the retry, so data that could not be opened is
            // lost rather than kept. commit writes synchronously, so the retry sees the emptied
            // file.
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit()
            createEncryptedSharedPreference(context, fileName)
        }.recover { secondException ->
            ToyLog.e("In NXPEncryptedSharedPreferences, secondary exception: $secondException")
            // Later instances read didOccurredKeyStoreException and go straight to the fallback
            // without touching the key store.
            toyCommonPreferenceController.setOccurredKeyStoreException(true)
            NXPSecureSharedPreference(context, fileName)
        }.getOrThrow()
    }

    /**
     * Reuses or creates the master key in the platform key store. It then opens the named file
     * with deterministic AES256-SIV for preference names and AES256-GCM for values.
     */
    private fun createEncryptedSharedPreference(context: Context, fileName: String): SharedPreferences {
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        return EncryptedSharedPreferences.create(
            fileName,
            masterKey,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    override fun getAll(): MutableMap<String, *> {
        return sharedPreferences.all
    }

    override fun getString(key: String, defValue: String?): String? {
        return sharedPreferences.getString(key, defValue)
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return sharedPreferences.getStringSet(key, defValues)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return sharedPreferences.getLong(key, defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return sharedPreferences.getFloat(key, defValue)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    override fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    override fun edit(): SharedPreferences.Editor {
        return sharedPreferences.edit()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }
}
