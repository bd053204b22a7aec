/*
 * Supplies the shared values stamped onto log records: an environment-specific index name, the
 * session user id, device and locale settings from the common preferences, and app config. Most
 * properties are recomputed on each read, while userAgent and the preference handle are resolved
 * once and cached.
 */
package com.callalin.core_ktx.core.log

import android.content.SharedPreferences
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager

/**
 * 로그 포맷에서 공통적으로 사용하는 값들의 집합
 */
object NXPLogBaseData {

    /**
     * The prefix depends on the server environment, so QA gives "test-toy.sdk.aos" and any
     * environment not listed gives plain "toy.sdk.aos".
     */
    @JvmStatic
    val plexIndexPatternKey: String
        get() = "${NXPApplicationConfigManager.getInstance().serverEnvironment.let {
            when(it) {
                NXPApplicationConfigInterface.ServerEnvironment.Pre -> "pre-"
                NXPApplicationConfigInterface.ServerEnvironment.QA -> "test-"
                NXPApplicationConfigInterface.ServerEnvironment.Alpha -> "dev-"
                else -> ""
            }
        }}toy.sdk.aos"

    @JvmStatic
    val userId: String
        get() = NXToySessionManager.getInstance().validSession?.userId?: "0"

    @JvmStatic
    val locale: String
        get() = commonPreference?.getString("locale", "") ?: ""

    @JvmStatic
    val uuid: String
        get() = commonPreference?.getString("uuid", "") ?: ""

    @JvmStatic
    val uuid2: String
        get() = commonPreference?.getString("uuid2", "") ?: ""

    @JvmStatic
    val os: String
        get() = NXToyCommonPreferenceController.getInstance().os ?: ""

    @JvmStatic
    val oe: String
        get() = NXToyCommonPreferenceController.getInstance().oe ?: ""

    @JvmStatic
    val userAgent: String by lazy {
        commonPreference?.getString("userAgent", "") ?: ""
    }

    @JvmStatic
    val mk: String
        get() = NXPApplicationConfigManager.getInstance().storeType

    @JvmStatic
    val serviceId: String
        get() = NXPApplicationConfigManager.getInstance().serviceId

    /**
     * Lazy also caches a null result, and then locale, uuid, uuid2 and userAgent all read as empty
     * strings.
     */
    private val commonPreference: SharedPreferences? by lazy {
        NXToyCommonPreferenceController.getInstance().preference
    }
}
