/*
 * Wraps provider authentication info and adds verification tokens. cfToken can be read only once:
 * each read returns the stored token and clears it, so the second read gives "". When its own
 * value is null or empty, cfAltToken uses the wrapped object's value, but only if that object is
 * also of this class.
 */
package com.callalin.platform.auth.model

import android.os.Parcelable

class NXPTurnstileProviderAuthenticationInfo(
    private val authInfo: NXPProviderAuthenticationInfo,
    private var _cfToken: String? = null,
    private var _cfAltToken: String? = null
): NXPProviderAuthenticationInfo(
    authInfo.loginType,
    authInfo.id,
    authInfo.passwordChars,
    authInfo.email,
    authInfo.fbBizToken,
    authInfo.refreshToken,
    authInfo.ticket
), NXPTurnstileVerificationInfo, Parcelable {
    override val cfToken: String
        get() {
            val cfToken = _cfToken
            _cfToken = null
            return cfToken ?: ""
        }

    override val cfAltToken: String
        get() = if (_cfAltToken.isNullOrEmpty() && authInfo is NXPTurnstileProviderAuthenticationInfo) {
            authInfo.cfAltToken
        } else {
            _cfAltToken ?: ""
        }
}
