package com.callalin.platform.auth.model

/**
 * Authentication info that carries the tokens of a passed Turnstile verification.
 */
interface NXPTurnstileVerificationInfo {
    val cfToken: String
    val cfAltToken: String
}
