/*
 * Wraps real provider authentication info, copying its login type, id, password chars, email and
 * biz token but not its refresh token. It reports a separate login type through realLoginType.
 */
package com.callalin.platform.auth.model

import android.os.Parcelable
import com.callalin.core.requestpostman.constants.NXToyLoginType

class NXPProxyProviderAuthenticationInfo(
    realAuthInfo: NXPProviderAuthenticationInfo,
    override val realLoginType: NXToyLoginType
) : NXPProviderAuthenticationInfo(
    realAuthInfo.loginType,
    realAuthInfo.id,
    realAuthInfo.passwordChars,
    realAuthInfo.email,
    realAuthInfo.fbBizToken
), NXPNexonPlayAuthenticationInfo, Parcelable {
}
