/*
 * Builds a GET request for a package's game information on a market, using the configured server
 * base URL. The web token is sent only when non-empty, and a non-blank build UID adds a timestamp
 * header plus an HMAC-SHA256 signature keyed by that UID.
 */
package com.callalin.core_ktx.core.networking.rpcs.obd.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.OBD
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import java.util.Locale

/**
 * @suppress
 */
@ExcludeFromDocs
class NXPGetGameInformationRequest(
    val packageName: String,
    val market: Int,
    val environment: String,
    appVersion: String?,
    appVersionCode: Int?,
    webToken: String,
    buildUid: String? = null
    ): NXPRequest {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NGM)

    override val headers: Map<String, Any> = mutableMapOf<String, Any>().apply {
        if (webToken.isNotEmpty()) {
            put("Authorization", webToken)
        }
        putAll(createSignatureHeaders(buildUid))
    }
    /**
     * Environment is appended only when non-empty: package "a.b", market 1 and environment "qa"
     * give /game-info/mobile/a.b/1/qa.
     */
    override val path: String get() =
        "/game-info/mobile/$packageName/$market${
            if(environment.isEmpty()) "" else "/$environment"
        }"

    private fun createSignatureHeaders(buildUid: String?): Map<String, Any> {
        // Lowercasing with Locale.ENGLISH keeps the key independent of the device locale, and null
        // or blank input means no signature headers.
        val lowerBuildUid = buildUid?.trim()?.lowercase(Locale.ENGLISH).orEmpty()
        if (lowerBuildUid.isEmpty()) return emptyMap()

        // Any exception while signing is logged and yields an empty map, so the request goes out
        // unsigned instead of failing.
        return runCatching {
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // The signed message holds the Unix-seconds timestamp and a fixed path prefix, not the
            // package or market.
            val message = "$timestamp/game-info/mobile"
            val signature = NXCrypto.encodeHmacSha256(lowerBuildUid, message).toHexString(true)

            mapOf(
                "X-Request-Timestamp" to timestamp,
                "X-Request-Signature" to signature,
            )
        }.getOrElse { exception ->
            ToyLog.e(OBD.OBD, "### Failed to create request signature. ${exception.message}")
            emptyMap()
        }
    }

    /**
     * Null app version values are left out.
     */
    override val requestValues: Map<String, Any> = buildMap {
        if (appVersion != null) put("appVersion", appVersion)
        if (appVersionCode != null) put("appVersionCode", appVersionCode)
    }
}
