package com.callalin.core_ktx.auth

/**
 * The account system a game signs its users in with; [value] is the number kept in bundles and
 * preferences.
 */
enum class NXPAuthenticationEnvironment(val value: Int) {
    GAMANIA(0),
    ARENA(1),
    MINTROCKET(2),
    KRPC(3),
    TPA(4),
    JPPC(5),
    TOYNPSN(6),
    UNKNOWN(-1)
}
