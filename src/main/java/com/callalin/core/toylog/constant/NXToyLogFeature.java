/*
 * Names the extra fields a log entry can carry, each mapped to the key string that ToyLog places
 * in the key/value array. Some keys differ from the constant names: HttpResponseCode uses
 * responseCode and CipherCreateMethod uses rsaCipherCreationMethod.
 */
package com.callalin.core.toylog.constant;

public enum NXToyLogFeature {
    ToyServiceID("serviceID"),
    ToyServiceKey("serviceKey"),
    PrevToyServiceKey("prevServiceKey"),

    SDKVersion("sdkVersion"),
    PlatformSDKVersion("platformSdkVersion"),

    DeviceModel("deviceModel"),
    SystemVersion("systemVersion"),

    Base64SHA1("base64SHA1"),
    HexSHA1("hexSHA1"),

    CipherCreateMethod("rsaCipherCreationMethod"),

    Error("error"),

    StackTrace("stackTrace"),
    ErrorCode("errorCode"),
    ErrorText("errorText"),
    HttpResponseCode("responseCode"),
    ;

    private final String feature;

    NXToyLogFeature(String feature) {
        this.feature = feature;
    }

    public String getFeature() {
        return this.feature;
    }
}
