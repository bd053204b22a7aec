/*
 * Loads string resources in a chosen locale and asks a remote service which country the device is
 * in. String lookups build a configuration carrying only the target locale, wrap the context with
 * it and resolve the ID there. The two-argument getString uses the device locale code, and the
 * three-argument form filters out invalid IDs before passing to getText. localizedContext gives
 * the same locale wrapping to callers that need a whole context. loadLocatedCountry sends the SIM
 * network codes to the service and always answers through the listener, with the server's country
 * on success or the device's country on failure.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Localization
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.utils.getMcc
import com.callalin.core_ktx.core.utils.getMnc
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.service.NXPService
import java.util.Locale

class NUILocaleManager {
    companion object {
        /**
         * Resolves the string in the device's locale code rather than the context's current
         * configuration.
         */
        fun getString(context: Context, resourceId: Int): String {
            return getString(context, resourceId, NXPDevice.getLocale().getLocaleCode())
        }

        @JvmStatic
        @JvmOverloads
        fun localizedContext(context: Context, locale: NXPLocale.LOCALE = NXPDevice.getLocale()): Context {
            val configuration = Configuration().apply {
                setLocale(locale.toStandardLocale())
            }

            return context.createConfigurationContext(configuration)
        }

        fun getString(context: Context, resourceId: Int, locale: String): String {
            val localeCode: String = (locale.ifEmpty { "" })
            // Negative IDs become 0, so both negative and zero IDs return an empty string without
            // touching resources.
            val strResourceID: Int = resourceId.coerceAtLeast(0)
            if (strResourceID == 0) {
                return ""
            }

            return this.getText(context, localeCode, strResourceID)
        }

        /**
         * An empty or null code falls back to the JVM default locale's string form, such as
         * "en_US".
         */
        private fun getText(context: Context, localeCode: String?, strResourceID: Int): String {
            var localeCode = localeCode
            if (strResourceID == 0) {
                return ""
            }

            if (localeCode == null || localeCode.isEmpty()) {
                localeCode = Locale.getDefault().toString()
            }

            val configuration = Configuration()
            // A code like "ko_KR" splits into language "ko" and country "KR"; any third part is
            // ignored, and after trailing empties are dropped at least two parts must remain.
            if (localeCode.contains("_")) {
                val split: List<String> = Regex("_").split(localeCode, 0)
                // trailing empty parts are dropped
                val locale: List<String> = split.dropLastWhile { it.isEmpty() }
                val locales = locale.toTypedArray()
                configuration.setLocale(Locale(locales[0], locales[1]))
            } else {
                // Codes without an underscore, such as "ja", set only the language.
                configuration.setLocale(Locale(localeCode))
            }

            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            if (Build.VERSION.SDK_INT >= 30) {
                val bounds = windowManager.currentWindowMetrics.bounds
                displayMetrics.widthPixels = bounds.width()
                displayMetrics.heightPixels = bounds.height()
            } else {
                windowManager.defaultDisplay?.getMetrics(displayMetrics)
            }

            // The derived context is used only for this lookup, so the caller's context and locale
            // stay unchanged.
            return context.createConfigurationContext(configuration).getString(strResourceID)
        }

        @JvmStatic
        fun loadLocatedCountry(context: Context, listener: ((NXPError, String, Int) -> Unit)?) {
            // Missing or non-numeric network codes become 0 before the request is sent.
            val mnc = getMnc(context)
            val mccs = getMcc(context)
            NXPService.getCountry(mnc?.toIntOrNull() ?: 0, mccs?.toIntOrNull() ?: 0, object : NXPNetworkCallback<NXPGetCountryResponse> {
                override fun onSuccess(response: NXPGetCountryResponse) {
                    // A missing result or country yields an empty code, and the calling code is
                    // then looked up for that empty code.
                    var countryCode = response.result?.country ?: ""
                    var countryCallingCode = NXPLocale.getCountryCode(countryCode).getCountryCodeNumber()

                    // The error object is built from the response's own error fields, so listeners
                    // receive the server's status even on success.
                    listener?.invoke(
                        NXPError(response.errorCode, response.errorText, response.errorDetail),
                        countryCode,
                        countryCallingCode
                    )
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.d(Localization.COUNTRY, "loadLocatedCountry result(failed):$nxpError")

                    // On failure the device's country and its calling code are reported instead,
                    // with the service's error passed through.
                    var countryCode = NXPDevice.getCountry().getCountryCode()
                    var countryCallingCode = NXPDevice.getCountry().getCountryCodeNumber()

                    listener?.invoke(nxpError, countryCode, countryCallingCode)
                }
            })
        }
    }
}
