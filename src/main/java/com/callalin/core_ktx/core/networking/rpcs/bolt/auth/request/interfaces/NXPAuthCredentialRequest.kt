package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces

/** A sign-in request that an NXPAuthCredentials fills in with the user's credential. */
interface NXPAuthCredentialRequest {
    var facebookBizToken: String?
    var email: String?
    var refreshToken: String?
    var userID: String
    var password: String
    var autoLogin: Boolean?
    var memberSN: String?
    var securityToken: String?
    var securityState: Long?
    var providerCode: Int
    var platformType: String?
    var platformUserID: String?
}
