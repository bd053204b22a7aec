/*
 * Builds a push log event for the analytics host, replacing the base URL, headers and content type
 * inherited from NXPPushRequestBase. When a received message is given, the body's identity fields
 * come from it. Otherwise they come from the session, the stored device ID and the default locale.
 * Service ID, timestamp, type and OS fields are added in both cases, and logObject is nested under
 * the log type name.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.localization.NXPLocale
import java.util.Locale

public class NXPPushLogRequest @JvmOverloads constructor(
    val logObject: Map<String, Any>,
    val message: Map<String, Any>?,
    val npsn: String? = NXToySessionManager.getInstance().validSession?.userId ?: "0"
) : NXPPushRequestBase() {
    private val analyticsServiceIDString get() = NXPApplicationConfigManager.getInstance().analyticsServiceID

    /**
     * Strips the scheme from the configured analytics host when it has one
     **/
    private val regionHostString
        get() = run {
            var host = NXPApplicationConfigManager.getInstance().analyticsRegionHost
            if (host.contains("://")) {
                val tokens = host.split("://")
                var index = tokens.lastIndex
                while (index >= 0) {
                    if (tokens[index].isNotEmpty()) {
                        break
                    }
                    index -= 1
                }
                host = tokens.take(index + 1).toTypedArray()[1]
            }
            host
        }

    override val additionalHeaders: Map<String?, Any?>?
        get() {
            return mapOf(
                "sdkkey1" to "bnhsb2c=",
                "sdkkey2" to "eGc0JE44ISUyOVc5"
            )
        }

    override val baseUrl: String
        get() {
            return String.format(
                KEY_POST_NXLOG_REQUEST_API_URL_FORMAT,
                KEY_POST_NXLOG_REQUEST_API_SCHEME,
                regionHostString
            )
        }

    override val contentType: String
        get() = "application/x-ndjson"

    override var requestValues: Map<String, Any>? = mutableMapOf<String, Any>().apply {
        if (message != null) {
            // With a message, mid is set only from a non-empty udid, npsn is copied to both npsn
            // and guid, and a non-empty countryCode is read as a numeric code and mapped to a
            // country code.
            if (message["udid"] != null && message["udid"].toString().isNotEmpty()) {
                put(KEY_NXLOG_PUSH_LOG_MID, message["udid"].toString())
            }
            message["npsn"]?.let {
                put(KEY_NXLOG_PUSH_LOG_NPSN, it)
                put(KEY_NXLOG_PUSH_LOG_GUID, it)
            }
            message["countryCode"]?.let { countryCode ->
                if ( countryCode.toString().isNotEmpty() ){
                    put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXPLocale.getCountryFromCodeNumber(message["countryCode"].toString().toInt()).getCountryCode())
                }
            }
        } else {
            // Without a message, npsn and guid are set only for a positive ID, so the default "0"
            // leaves both out. mid and countryname are always set.
            npsn?.let {
                if (it.toLong() > 0) {
                    put(KEY_NXLOG_PUSH_LOG_NPSN, it)
                    put(KEY_NXLOG_PUSH_LOG_GUID, it)
                }
            }
            val mid = NXToyCommonPreferenceController.getInstance().uuid2
            put(KEY_NXLOG_PUSH_LOG_MID, mid)
            val country = Locale.getDefault().country
            put(KEY_NXLOG_PUSH_LOG_COUNTRY_NAME, NXPLocale.getCountryCode(country).getCountryCode())
        }
        // An empty analytics service ID leaves out the serviceid key entirely.
        if (analyticsServiceIDString.isNotEmpty()) {
            put(KEY_NXLOG_PUSH_LOG_SERVICE_ID, analyticsServiceIDString)
        }
        put(KEY_NXLOG_PUSH_LOG_CREATE_DATE, NXPDateUtil.changeHour("", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0))
        put(KEY_NXLOG_PUSH_LOG_TYPE, KEY_NXLOG_TOY_PUSH_LOG_TYPE)
        // The log type name is both the value of type and the key that holds logObject.
        put(KEY_NXLOG_TOY_PUSH_LOG_TYPE, logObject)
        put(KEY_NXLOG_PUSH_LOG_OS_TYPE, VALUE_NXLOG_PUSH_LOG_OS_TYPE)
    }

    override val path: String
        get() = "client.all.secure"

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    companion object {
        private const val KEY_NXLOG_TOY_PUSH_LOG_TYPE = "TOY_PushLog"
        private const val KEY_NXLOG_PUSH_LOG_MID = "mid"
        private const val KEY_NXLOG_PUSH_LOG_NPSN = "npsn"
        private const val KEY_NXLOG_PUSH_LOG_GUID = "guid"
        private const val KEY_NXLOG_PUSH_LOG_SERVICE_ID = "serviceid"
        private const val KEY_NXLOG_PUSH_LOG_CREATE_DATE = "createdate"
        private const val KEY_NXLOG_PUSH_LOG_TYPE = "type"
        private const val KEY_NXLOG_PUSH_LOG_OS_TYPE = "ostype"
        private const val KEY_NXLOG_PUSH_LOG_COUNTRY_NAME = "countryname"
        private const val VALUE_NXLOG_PUSH_LOG_OS_TYPE = "2"
        private const val KEY_POST_NXLOG_REQUEST_API_SCHEME = "https"
        private const val KEY_POST_NXLOG_REQUEST_API_URL_FORMAT = "%s://%s/"
    }
}
