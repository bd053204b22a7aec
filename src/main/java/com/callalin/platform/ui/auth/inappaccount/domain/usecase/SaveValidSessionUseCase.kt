package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * Use Case for saving the signed-in session in the in-app account cache
 */
internal class SaveValidSessionUseCase(
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
) {
    fun execute() {
        sessionRepository.getValidSessionForInAppAccount()?.let { accountCacheRepository.saveAccount(it) }
    }
}
