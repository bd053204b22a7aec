package io.lorralor.sharedmodule

import android.os.Build
import android.os.Handler
import android.os.Looper
import d2.b
import j2.s_2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import k2.a_2
import o4.c
import o4.d

actual object DeviceInfo {

    actual fun runOnMainThread(callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post { runCallback(callback) }
    }

    /**
     * This is re-evaluated on every access, and the choice depends on API 33 (TIRAMISU).
     */
    actual val clock: c
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            c.a
        else d.a(System.currentTimeMillis())

    /**
     * Locale values are read once when the object is initialized, so later locale changes are not
     * reflected.
     */
    actual val countryCode: String? = Locale.getDefault().country
    /**
     * The name is always given in US English, or "Unknown" when there is no country code.
     */
    actual val countryName: String = countryCode?.let {
        Locale("en", it).getDisplayCountry(Locale("en", "US"))
    } ?: "Unknown"

    actual val language: String = Locale.getDefault().language
    actual val locale: String = Locale.getDefault().toString()
    actual val osVersion: String = Build.VERSION.RELEASE
    actual val deviceModel: String = Build.MODEL
    actual val androidVersion: String = "Android ${Build.VERSION.SDK_INT}"
    actual val platform: String = "android"
    /**
     * Gives "unknown/" followed by the yyyyMMdd date at init. It is a var, so it can be replaced.
     */
    actual var userAgent: String = joinWithSlash("unknown", today())

    actual val timeZoneId: String = TimeZone.getDefault().id

    actual fun createHttpClient(): d2.a_2 = d2.c.a(h2.a_2.a) {
        configureHttpClient(this)
    }

    // Cached check whether the libsodium bindings are on the classpath.
    actual val isLibsodiumAvailable: Boolean
        get() {
            if (libsodiumAvailable == null) {
                libsodiumAvailable = try {
                    Class.forName("com.ionspin.kotlin.crypto.LibsodiumInitializer")
                    true
                } catch (_: Throwable) {
                    false
                }
            }
            return libsodiumAvailable ?: false
        }

    private var libsodiumAvailable: Boolean? = null

    private fun runCallback(callback: () -> Unit) {
        callback()
    }

    private fun configureHttpClient(httpClient: b) {
        httpClient.h(a_2.c_3) {
            installPlugin(this)
        }
        httpClient.h(s_2.b_4) {
            installMobileHeader(this)
        }
        httpClient.l(true)
    }

    private fun installPlugin(install: a_2.a_3) {
        u2.a_2.b(install, s3.g_2.a.f())
    }

    private fun installMobileHeader(install: s_2.a_2) {
        install.b("x-lorralor-client: mobile-android")
    }

    private fun joinWithSlash(left: String, right: String): String {
        return "$left/$right"
    }

    private fun today(): String {
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return dateFormat.format(calendar.time)
    }
}
