/*
 * Arena two-factor credentials; platformType defaults to "arena" unless an implementer overrides
 * it.
 */
package com.callalin.platform.auth.model

interface NXPArena2FAAuthenticationInfo {
    val securityToken: String
    val deviceIdentifier: String
    val securityState: Int
    val platformUserId: String
    val platformType: String
        get() = "arena"
}
