/*
 * Holds device and locale facts, read once when the object is first initialized, together with a
 * shared HTTP client and a cached check for the libsodium bindings. The Ktor client uses the
 * OkHttp engine and decodes JSON while ignoring unknown keys. It sends a fixed user-agent string
 * and, through expectSuccess, treats non-2xx responses as failures. The clock and the libsodium
 * check are worked out when read, not at startup.
 */
package io.lorralor.sharedmodule

import android.os.Build
import android.os.Handler
import android.os.Looper
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

@OptIn(ExperimentalTime::class)
object DeviceInfo {
    val instance: DeviceInfo get() = this
    /**
     * Created on first access and shared by all later callers.
     */
    val httpClient: HttpClient by lazy { createHttpClient() }


    fun runOnMainThread(callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post { runCallback(callback) }
    }

    /**
     * On API 33 and above this is the system clock. Below that, each read returns a new clock
     * frozen at the time of the read, so repeated now() calls on one instance give the same
     * instant.
     */
    val clock: Clock
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Clock.System
        else fixedClock(System.currentTimeMillis())

    /**
     * Locale values are fixed at initialization and do not follow later locale changes. A null or
     * empty country gives "Unknown", and any other code gives its English name, so "DE" gives
     * "Germany".
     */
    val countryCode: String? = Locale.getDefault().country
    val countryName: String = countryCode?.takeIf { it.isNotEmpty() }?.let {
        Locale("en", it).getDisplayCountry(Locale("en", "US"))
    } ?: "Unknown"

    val language: String = Locale.getDefault().language
    val locale: String = Locale.getDefault().toString()
    val osVersion: String = Build.VERSION.RELEASE
    val deviceModel: String = Build.MODEL
    val androidVersion: String = "Android ${Build.VERSION.SDK_INT}"
    val platform: String = "android"
    /**
     * Starts as "unknown/" followed by the local date in yyyyMMdd form at initialization. Callers
     * may replace it.
     */
    var userAgent: String = joinWithSlash("unknown", today())

    val timeZoneId: String = TimeZone.getDefault().id

    fun createHttpClient(): HttpClient = HttpClient(OkHttp) {
        configureHttpClient(this)
    }

    // Cached check whether the libsodium bindings are on the classpath.
    val isLibsodiumAvailable: Boolean
        get() {
            if (libsodiumAvailable == null) {
                // Class.forName both tests for the class and loads it. Any Throwable, linkage
                // errors included, counts as absent, and the stored result means the lookup runs
                // only once.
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

    private fun configureHttpClient(httpClient: HttpClientConfig<*>) {
        httpClient.install(ContentNegotiation) {
            installPlugin(this)
        }
        httpClient.install(UserAgent) {
            installMobileHeader(this)
        }
        httpClient.expectSuccess = true
    }

    private fun installPlugin(install: ContentNegotiation.Config) {
        install.json(Json { ignoreUnknownKeys = true })
    }

    private fun installMobileHeader(install: UserAgent.Config) {
        // The Ktor UserAgent plugin sends this whole string as the User-Agent header value.
        install.agent = "x-lorralor-client: mobile-android"
    }

    private fun fixedClock(epochMillis: Long): Clock = object : Clock {
        override fun now(): Instant = Instant.fromEpochMilliseconds(epochMillis)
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
