/*
 * Serves as the shared base for Bolt API requests: it supplies the Bolt server URL, a body taken
 * from messageBody(), and a header map built from the credential and NXPRequestConfiguration. Part
 * of the headers is an npparams value made by serializing device and app fields to JSON,
 * encrypting them with the credential's npsn as cryptoKey, and hex-encoding the result. The
 * credential sits in one private field that the npToken setter replaces, so headers and cryptoKey
 * read whichever credential is current when they are accessed.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import android.os.Build
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.ACCEPT_COUNTRY_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.ACCEPT_LANGUAGE_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.APP_ID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.APP_SET_ID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.APP_SET_ID_SCOPE_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.APP_VERSION_CODE_HEADER_FILED_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.CARRIER_NAME_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.CHARSET_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.CHARSET_HEADER_FIELD_VALUE
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.DEVICE_COUNTRY_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.GAID_ENCODING_KEY
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.GAID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.GAME_SERVER_CODE
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.INITIAL_COUNTRY_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.MARKET_TYPE_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.MCC_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.MNC_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.MODEL_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.NPPARAMS_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.NPSN_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.NPTOKEN_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.OS_TYPE_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.SDK_VERSION_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.SERVICE_ID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.TIME_ZONE_UTC_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.UUID2_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.UUID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys.X_TOY_SERVICE_ID_HEADER_FIELD_NAME
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games

/**
 * a base entity for a bolt api request
 *
 * @param authRequestCredential a credential used to authorize requests.
 * @property requestConfiguration a request runtime configuration.
 */
abstract class NXPBoltRequestBase(
    authRequestCredential: NXPAuthRequestCredential,
    val requestConfiguration: NXPRequestConfiguration
) : NXPRequest, NXPEncryptable, NXPRequestBodyDelegate {
    /**
     * Current credential, read by npToken, cryptoKey, the npsn header and npparams, and swapped
     * out by the npToken setter.
     */
    private var _authRequestCredential: NXPAuthRequestCredential = authRequestCredential

    /**
     * token of the current credential; setting it replaces the credential.
     */
    var npToken: String
        get() = _authRequestCredential.npToken ?: ""
        set(value) {
            // Builds a new credential with the same guid and the new token; the public
            // authRequestCredential keeps pointing to the object given at construction, so it does
            // not see this change.
            _authRequestCredential = NXPAuthRequestCredential(_authRequestCredential.guid, value)
        }

    /**
     * credential given at construction.
     */
    val authRequestCredential: NXPAuthRequestCredential = _authRequestCredential

    /**
     * npsn of the current credential, used as the key for CipherUtil.encrypt in getNpParams and
     * also sent as the npsn header.
     */
    override val cryptoKey: Long get() = _authRequestCredential.npsn

    /**
     * No extra headers at this level; a subclass can override this to add some.
     */
    override val additionalHeaders: Map<String, Any> get() = emptyMap()

    /**
     * contentType, httpMethod and retryCount just return the inherited interface defaults.
     */
    override val contentType: String get() = super.contentType

    override val httpMethod: NXPHttpMethod get() = super.httpMethod

    override val retryCount: Int get() = super.retryCount

    /**
     * Requests built from this base carry no path variables.
     */
    override val pathVariable: List<Pair<String, Any>>? get() = null
    /**
     * The request body is whatever messageBody() returns, recomputed on each read.
     */
    override val requestValues: Map<String, Any?> get() = messageBody()
    /**
     * Looked up from the application config on every read, for the Bolt server type.
     */
    override val baseUrl: String
        get() = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)

    /**
     * Computed on every read, so each access reruns the npparams encryption and the gaid HMAC and
     * picks up the current npToken; a null game server code becomes an empty string, and osVersion
     * looks like "Android 14" when Build.VERSION.RELEASE is "14".
     */
    override val headers: Map<String, Any>
        get() = mapOf(
            NPSN_HEADER_FIELD_NAME to _authRequestCredential.npsn,
            X_TOY_SERVICE_ID_HEADER_FIELD_NAME to requestConfiguration.gid,
            ACCEPT_LANGUAGE_HEADER_FIELD_NAME to requestConfiguration.acceptLanguage,
            ACCEPT_COUNTRY_HEADER_FIELD_NAME to requestConfiguration.acceptCountry,
            INITIAL_COUNTRY_HEADER_FIELD_NAME to requestConfiguration.initialCountry,
            DEVICE_COUNTRY_HEADER_FIELD_NAME to requestConfiguration.deviceCountry,
            UUID_HEADER_FIELD_NAME to requestConfiguration.uuid,
            UUID2_HEADER_FIELD_NAME to requestConfiguration.uuid2,
            CHARSET_HEADER_FIELD_NAME to CHARSET_HEADER_FIELD_VALUE,
            GAME_SERVER_CODE to (Games.getInstance().getGameServerCode() ?: ""),
            NPPARAMS_HEADER_FIELD_NAME to getNpParams(),
            GAID_HEADER_FIELD_NAME to requestConfiguration.adid.takeIf { it.isNotEmpty() }
                ?.let { adid ->
                    runCatching {
                        // An empty adid skips hashing through takeIf and ends up as "" through
                        // orEmpty; otherwise the adid is HMAC-SHA256 hashed with GAID_ENCODING_KEY
                        // and sent as hex.
                        NXCrypto.encodeHmacSha256ToHexString(GAID_ENCODING_KEY, adid)
                    }.onFailure {
                        // A hashing failure is logged, and the gaid header falls back to an empty
                        // string instead of failing the whole header map.
                        ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is ${it.message}")
                    }.getOrElse { "" }
                }.orEmpty(),
            APP_SET_ID_SCOPE_HEADER_FIELD_NAME to requestConfiguration.appSetScope.toString(),
            APP_SET_ID_HEADER_FIELD_NAME to requestConfiguration.appSetID,
            "osVersion" to "Android ${Build.VERSION.RELEASE}"
        )

    /**
     * Produces the npparams header value: device and app fields go into a map, then into JSON,
     * then into UTF-8 bytes encrypted with cryptoType and cryptoKey, and finally into a hex
     * string.
     */
    private fun getNpParams(): String {
        // npToken here is the getter, so a null token is sent as ""; timeZone is the current
        // offset at the moment headers is read.
        val map: Map<String, Any?> = mapOf(
            SDK_VERSION_HEADER_FIELD_NAME to "1.6.34",
            OS_TYPE_HEADER_FIELD_NAME to "A",
            SERVICE_ID_HEADER_FIELD_NAME to requestConfiguration.gid,
            NPTOKEN_HEADER_FIELD_NAME to npToken,
            APP_VERSION_CODE_HEADER_FILED_NAME to requestConfiguration.appVersionCode,
            APP_ID_HEADER_FIELD_NAME to requestConfiguration.applicationID,
            TIME_ZONE_UTC_HEADER_FIELD_NAME to NXPDateUtil.getCurrentTimeZoneOffset(),
            ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME to requestConfiguration.adid,
            MNC_HEADER_FIELD_NAME to requestConfiguration.mnc,
            MCC_HEADER_FIELD_NAME to requestConfiguration.mcc,
            MODEL_HEADER_FIELD_NAME to requestConfiguration.deviceModel,
            CARRIER_NAME_HEADER_FIELD_NAME to requestConfiguration.carrierName,
            MARKET_TYPE_HEADER_FIELD_NAME to NXPApplicationConfigManager.getInstance()
                .getStoreType()
        )
        val jsonString = NXPJsonUtil.toJsonString(map).orEmptyJsonString()
        // If encrypt returns null, npparams is sent as an empty string rather than left out of the
        // headers.
        return CipherUtil.encrypt(
            jsonString.toByteArray(Charsets.UTF_8),
            cryptoType,
            cryptoKey
        )?.toHexString() ?: ""
    }
}
