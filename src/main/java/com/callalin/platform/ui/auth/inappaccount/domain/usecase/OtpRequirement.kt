package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession

/**
 * Whether the target account passes OTP before it is switched to.
 */
internal data class OtpRequirement(
    val required: Boolean,
    val session: NXToySession
)
