package com.callalin.core_ktx.service

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment

/** What the service settings of the game allow; NXPService hands each call to the bound service. */
interface INXPService {
    fun getAuthenticationEnvironment(): NXPAuthenticationEnvironment

    fun useNexonOTP(): Boolean

    fun useArenaSimpleSignUp(): Boolean

    fun useKrpcSimpleSignUp(): Boolean

    fun useArena2FA(): Boolean

    fun canDeleteKRPCAccount(): Boolean

    fun canDeleteGlobalAccount(): Boolean

    fun getAppAppAuthLoginIconUrl(): String
}
