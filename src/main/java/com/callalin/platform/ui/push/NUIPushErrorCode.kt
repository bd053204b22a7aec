/*
 * Push error codes, each pairing an integer value with a fixed message.
 */
package com.callalin.platform.ui.push

internal enum class NUIPushErrorCode(val value: Int, val message:String) {
    UnKnownError(120000 , "Unknown error,"),
    UnSupportedVersionError(120001 , "Invalid API for this version. check your version."),
    NetworkError(120002 , "Network error occurred."),
    InternalParseError(120003 , "Internal parsing error."),
    DeviceTokenNotExist(120004 , "Passed device token is empty. Check device token."),
    PushSettingNightPushViolation(120005 , "Cannot turn on the night push setting when the ad push setting is disabled."),
    ParameterInvalid(120010, "parameter is invalid"),
    /**
     * Unlike the 1200xx codes above, these two are in the 30000 range.
     */
    NotRegisteredNpsn(30000, "Not registered Npsn"),
    DuplicatedToken(30016, "The Push Token has been duplicated.")
}
