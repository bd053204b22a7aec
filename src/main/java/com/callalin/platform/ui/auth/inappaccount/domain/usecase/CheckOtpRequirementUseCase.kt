package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.OtpRepository

/**
 * Use Case for OTP requirement check logic
 */
internal class CheckOtpRequirementUseCase(
    private val otpRepository: OtpRepository,
) {
    /**
     * Checks whether the target account requires OTP verification
     *
     * @param session Target session
     * @return Result containing OTP requirement data
     */
    fun execute(session: NXToySession): Result<OtpRequirement> {
        // The repository call is not wrapped, so any exception it throws propagates. This method
        // never returns a failure Result.
        val isOtpRequired = otpRepository.isOtpRequired(session)
        return Result.success(OtpRequirement(isOtpRequired, session))
    }

}
