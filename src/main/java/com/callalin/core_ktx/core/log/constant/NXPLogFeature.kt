/*
 * Holds the feature keys for log entries. Each constant stores the text used as its key, which can
 * differ from the constant name: ToyServiceID gives "serviceID".
 */
package com.callalin.core_ktx.core.log.constant

enum class NXPLogFeature(private val feature: String) : NXPLogFeatureKey {
    // Initialize Logger
    ToyServiceID("serviceID"),
    ToyServiceKey("serviceKey"),
    PrevToyServiceKey("prevServiceKey"),

    // SDK, Devices
    SDKVersion("sdkVersion"),
    PlatformSDKVersion("platformSdkVersion"),
    DeviceModel("deviceModel"),
    SystemVersion("systemVersion"),

    // Fingerprint
    Base64SHA1("base64SHA1"),
    HexSHA1("hexSHA1"),

    // ApiGateway
    CipherCreateMethod("rsaCipherCreationMethod"),

    // ErrorFeatureKey
    Error("error"),
    StackTrace("stackTrace"),
    ErrorCode("errorCode"),
    ErrorText("errorText"),
    HttpResponseCode("responseCode");


    /**
     * The private feature field can be read only through this override.
     */
    override val key: String
        get() = feature
}
