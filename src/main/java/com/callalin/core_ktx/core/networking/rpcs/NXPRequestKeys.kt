/*
 * Collects the string names and a few fixed values used when building requests. NXPBoltRequestBase
 * puts some of them straight into HTTP headers and uses others as keys inside the encrypted
 * npparams JSON, despite the HEADER_FIELD_NAME suffix.
 */
package com.callalin.core_ktx.core.networking.rpcs

object NXPRequestKeys {
    const val APPLICATION_JSON_HEADER_VALUE = "application/json"
    const val USER_AGENT_FIELD_NAME = "User-Agent"
    const val CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type"
    const val ACCEPT_HEADER_FIELD_NAME = "Accept"
    const val CHANNEL_ID_HEADER_FIELD_NAME = "channel_id"
    const val TOKEN_TYPE_HEADER_FIELD_NAME = "token_type"
    const val TOKEN_HEADER_FIELD_NAME = "token"
    const val GAME_TOKEN_HEADER_FIELD_NAME = "game_token"
    const val MODEL_HEADER_FIELD_NAME = "model"
    const val CLIENT_TYPE_HEADER_FIELD_NAME = "client-type"
    const val CLIENT_TYPE_HEADER_FIELD_VALUE = "toy-sdk"

    const val APP_VERSION_HEADER_FIELD_NAME = "app-ver"
    const val RANGE_HEADER_FIELD_NAME = "Range"
    /**
     * NXPBoltRequestBase writes this same key as the literal "osVersion", with a value such as
     * "Android 14", rather than referring to this constant.
     */
    const val OS_VERSION_HEADER_FIELD_NAME = "osVersion"
    const val ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage"
    const val ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry"
    const val INITIAL_COUNTRY_HEADER_FIELD_NAME = "initialCountry"
    const val DEVICE_COUNTRY_HEADER_FIELD_NAME = "deviceCountry"
    const val ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid"
    const val OS_TYPE_HEADER_FIELD_NAME = "os"
    const val APP_ID_HEADER_FIELD_NAME = "appId"
    const val MARKET_TYPE_HEADER_FIELD_NAME = "mk"
    const val GCID_HEADER_FIELD_NAME = "gcid"
    const val LANG_HEADER_FIELD_NAME = "lang"
    const val WORLD_ID_HEADER_FIELD_NAME = "world_id"
    const val GSID_HEADER_FIELD_NAME = "gsid"
    const val MNC_HEADER_FIELD_NAME = "mnc"
    const val MCC_HEADER_FIELD_NAME = "mcc"
    /**
     * In NXPBoltRequestBase this key carries requestConfiguration.gid inside npparams, while
     * X_TOY_SERVICE_ID_HEADER_FIELD_NAME carries the same gid as a plain header.
     */
    const val SERVICE_ID_HEADER_FIELD_NAME = "svcID"
    const val NPTOKEN_HEADER_FIELD_NAME = "npToken"
    /**
     * Key for requestConfiguration.appVersionCode inside the npparams JSON.
     */
    const val APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber"
    const val TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone"
    /**
     * Header whose value is the hex string of the encrypted npparams JSON built in
     * NXPBoltRequestBase.getNpParams.
     */
    const val NPPARAMS_HEADER_FIELD_NAME = "npparams"
    const val NPSN_HEADER_FIELD_NAME = "npsn"
    const val IDFV_HEADER_FIELD_NAME = "idfv"
    const val GID_HEADER_FIELD_NAME = "gid"
    const val CARRIER_NAME_HEADER_FIELD_NAME = "carrierName"
    const val SDK_VERSION_HEADER_FIELD_NAME = "sdkVer"
    const val OPERATING_ENV_HEADER_FIELD_NAME = "oe"
    const val UUID_HEADER_FIELD_NAME = "uuid"
    const val UUID2_HEADER_FIELD_NAME = "uuid2"
    const val GUID_HEADER_FIELD_NAME = "guid"
    const val APP_SET_ID_HEADER_FIELD_NAME = "appset-id"
    const val APP_SET_ID_SCOPE_HEADER_FIELD_NAME = "appset-scope"
    const val LOCALE_HEADER_FIELD_NAME = "locale"
    const val GAID_HEADER_FIELD_NAME = "gaid"
    /**
     * Not a header name: NXPBoltRequestBase passes it as the key to an HMAC-SHA256 of the
     * advertising ID, and the hex result becomes the gaid header.
     */
    const val GAID_ENCODING_KEY = "GAID_HMAC_KEY_PLACEHOLDER"
    const val CHARSET_HEADER_FIELD_NAME = "charset"
    /**
     * Sent as the charset header value by NXPBoltRequestBase.
     */
    const val CHARSET_HEADER_FIELD_VALUE = "utf-8"
    const val AUTH_TOKEN_HEADER_FIELD_NAME = "auth-token"

    const val REQUEST_SIGNATURE_HEADER_FIELD_NAME = "X-Request-Signature"
    const val REQUEST_TIMESTAMP_HEADER_FIELD_NAME = "X-Request-Timestamp"

    const val X_INFACE_AUTHORIZATION = "Authorization"
    const val X_INFACE_API_KEY = "x-inface-api-key"

    // GAME SERVER CODE
    const val GAME_SERVER_CODE = "x-game-server-code"
    const val X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id"
}
