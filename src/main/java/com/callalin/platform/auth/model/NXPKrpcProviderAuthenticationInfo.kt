package com.callalin.platform.auth.model

/**
 * The outcome of the Callalin OTP step: the provider's credentials (when a provider signed in) with
 * the security token and member SN the OTP step gave; the login type is the one that was checked.
 */
class NXPKrpcProviderAuthenticationInfo(
    type: Int?,
    val authenticationInfo: NXPProviderAuthenticationInfo?,
    val securityToken: String?,
    val memberSN: Long?
) : NXPProviderAuthenticationInfo(
    type ?: authenticationInfo?.loginType ?: 0,
    authenticationInfo?.id,
    authenticationInfo?.passwordChars,
    authenticationInfo?.email,
    authenticationInfo?.fbBizToken,
    authenticationInfo?.refreshToken,
    authenticationInfo?.ticket
)
