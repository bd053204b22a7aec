package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.session.NXToySession

/**
 * Repository interface for the OTP requirement of a cached account
 */
internal interface OtpRepository {
    fun isOtpRequired(session: NXToySession): Boolean
}
