package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.OtpRepository

/**
 * An account that signed in through OTP (it keeps a member serial number for auto sign-in) passes
 * OTP again before it is switched to.
 */
internal class OtpRepositoryImpl : OtpRepository {
    override fun isOtpRequired(session: NXToySession): Boolean = session.memberSNForAutoSignIn > 0L
}
