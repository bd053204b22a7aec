/*
 * Exposes device facts as static helpers: network capability checks, country and locale, stored
 * device identifiers, platform flavour from system features, screen size, and the App Set ID.
 * Country and locale are read from and written to the common preference store, falling back to the
 * system locale. The App Set ID is cached in two mutable fields. The first successful query fills
 * them, and later queries then answer at once without asking Play services. Setting a locale also
 * forwards it to the stat log.
 */
package com.callalin.core_ktx.core.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import com.google.android.gms.appset.AppSet
import com.callalin.core.android.NXPDeviceListener
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.stat.NXPNXLog

import java.util.Locale

object NXPDevice {

    /**
     * An empty value means the ID has not been fetched yet; queryAppSetId checks this to decide
     * whether to call Play services.
     */
    var appSetId: String = ""
    var appSetScope: Int = -1

    @JvmStatic
    @JvmOverloads
    fun isAvailableNetwork(
        context: Context,
        capability: Int = NetworkCapabilities.NET_CAPABILITY_INTERNET
    ): Boolean {
        // Each step can be null: a missing service, no active network, or no capabilities. Any
        // null yields false, so the result is true only when the active network reports the given
        // capability.
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.run {
                return activeNetwork?.run {
                    getNetworkCapabilities(this)?.run {
                        hasCapability(capability)
                    } ?: false
                } ?: false
            } ?: false
    }

    @JvmStatic
    fun getCountry(): NXPLocale.COUNTRY {
        val country = NXToyCommonPreferenceController.getInstance().country

        // A null or empty stored country falls back to the system default locale's country; for
        // example, an empty preference on a device set to Korea looks up "KR".
        return if (country.isNullOrEmpty()) {
            NXPLocale.getCountryCode(Locale.getDefault().country)
        } else {
            NXPLocale.getCountryCode(country)
        }
    }

    @JvmStatic
    fun getLocale(): NXPLocale.LOCALE {
        val preferences = NXToyCommonPreferenceController.getInstance()
        val locale = NXToyCommonPreferenceController.getInstance().locale

        // Falls back to the system locale string, such as "ko_KR", when the preference store
        // itself is null or holds no locale.
        return if (preferences.preference == null || locale.isNullOrEmpty()) {
            NXPLocale.getLocaleCode(Locale.getDefault().toString())
        } else {
            NXPLocale.getLocaleCode(locale)
        }
    }

    val carrierName: String
        get() {
            return NXToyCommonPreferenceController.getInstance().getCarrierName()
        }

    val deviceModel: String
        get() {
            return NXToyCommonPreferenceController.getInstance().getDeviceModel()
        }

    val uuid: String
        get() {
            return NXToyCommonPreferenceController.getInstance().getUUID()
        }

    val uuid2: String
        get() {
            return NXToyCommonPreferenceController.getInstance().getUUID2()
        }

    @JvmStatic
    fun setCountry(country: NXPLocale.COUNTRY) {
        NXToyCommonPreferenceController.getInstance().setCountry(country.getCountryCode())
    }

    @JvmStatic
    fun setLocale(locale: NXPLocale.LOCALE) {
        NXToyCommonPreferenceController.getInstance().setLocale(locale.getLocaleCode())
        // Passes the same code to the stat log so its locale matches the stored one.
        NXPNXLog.setAppLocale(locale.getLocaleCode())
    }

    @JvmStatic
    fun isHpe(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(FEATURE_HPE_EXPERIENCE)
    }

    @JvmStatic
    fun isChromeOS(context: Context): Boolean {
        return context.packageManager.hasSystemFeature(FEATURE_CHROME_OS)
    }

    /**
     * HPE is checked before Chrome OS, so a device reporting both features returns the emulator
     * string.
     */
    fun getOE(context: Context): String {
        if (isHpe(context)) {
            return "android-emulator-gpg"
        }

        if (isChromeOS(context)) {
            return "android-chrome"
        }

        return "android"
    }

    fun setAppSetIdInfo(scope: Int, idValue: String) {
        appSetScope = scope
        appSetId = idValue
    }

    @JvmStatic
    fun queryAppSetId(context: Context, listener: NXPDeviceListener) {
        // On a cache hit, the listener is answered synchronously with the stored scope and ID.
        if (appSetId.isNotEmpty()) {
            ToyLog.dd("queryAppSetId() Scope[$appSetScope], ID[$appSetId] by NXPDevice")
            listener.onSuccessGetAppSetId(appSetScope, appSetId)
            return
        }

        val client = AppSet.getClient(context)
        val appSetIdInfo = client.appSetIdInfo

        // The success, failure and cancel listeners all report to the same listener. A null info
        // on success is reported as a failure, and only a non-null result is cached.
        appSetIdInfo.addOnSuccessListener { info ->
            if (info == null) {
                listener.onFailureGetAppSetId(
                    NXToyErrorCode.CODE_ID_FOR_VENDOR_FAIL_INFO.value,
                    "appSetIdInfo is null."
                )
                return@addOnSuccessListener
            }

            ToyLog.dd("queryAppSetId() Scope[${info.scope}], ID[${info.id}] by AppSetInfo")
            setAppSetIdInfo(info.scope, info.id)
            listener.onSuccessGetAppSetId(info.scope, info.id)
        }

        appSetIdInfo.addOnFailureListener { exception ->
            listener.onFailureGetAppSetId(
                NXToyErrorCode.CODE_ID_FOR_VENDOR_EXCEPTION.value,
                exception.localizedMessage
            )
        }

        appSetIdInfo.addOnCanceledListener {
            listener.onFailureGetAppSetId(
                NXToyErrorCode.CODE_ID_FOR_VENDOR_CANCEL.value,
                "getAppSetIdInfo is canceled."
            )
        }
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    private const val FEATURE_CHROME_OS = "org.chromium.arc"
    private const val FEATURE_HPE_EXPERIENCE = "com.google.android.play.feature.HPE_EXPERIENCE"
}
