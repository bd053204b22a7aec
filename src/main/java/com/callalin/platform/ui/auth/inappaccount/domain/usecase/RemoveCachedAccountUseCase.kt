package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * Use Case for removing an account from the in-app account cache
 */
internal class RemoveCachedAccountUseCase(
    private val accountCacheRepository: AccountCacheRepository,
    private val sessionRepository: SessionRepository,
) {
    /**
     * Removing the signed-in account clears the current session too when
     * notifyCurrentSessionCleared is set.
     *
     * @return false when the account is not cached
     */
    fun execute(accountToRemove: NXToySession, notifyCurrentSessionCleared: Boolean): Boolean {
        if (!accountCacheRepository.isCachedAccount(accountToRemove.userId)) {
            return false
        }
        accountCacheRepository.removeAccount(accountToRemove)
        if (notifyCurrentSessionCleared && sessionRepository.getCurrentSession()?.userId == accountToRemove.userId) {
            sessionRepository.clearCurrentSession()
        }
        return true
    }
}
