package com.callalin.platform.auth.model

/** Sign-in values that carry a Turnstile check: the token and its alternate. */
interface NXPTurnstileVerificationInfo {
    val cfToken: String
    val cfAltToken: String
}
