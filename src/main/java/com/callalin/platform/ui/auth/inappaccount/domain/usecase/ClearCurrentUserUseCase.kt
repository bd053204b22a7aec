package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * Use Case for clearing only the current active user.
 *
 * Clears the current session only when its account is cached.
 */
internal class ClearCurrentUserUseCase(
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
) {

    /**
     * Clears the current session when applicable
     *
     * Returns immediately when there is no active session.
     * Skips the clear when the current account is not cached.
     */
    fun execute() {
        // With no active session there is nothing to clear.
        val current = sessionRepository.getCurrentSession() ?: return
        // An active session whose account is not in the cache is left untouched. Only a cached
        // account's session is cleared.
        if (!accountCacheRepository.isCachedAccount(current.userId)) {
            ToyLog.dd("clearCurrentUser:skipped | reason=notCached, userId=${current.userId}")
            return
        }
        ToyLog.dd("clearCurrentUser:requested | userId=${current.userId}")
        sessionRepository.clearCurrentSession()
    }
}
