package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * Use Case for moving the signed-in user into the in-app account cache, once
 */
internal class MigrateCurrentUserUseCase(
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
) {
    fun execute() {
        if (accountCacheRepository.alreadyMigrated()) {
            return
        }
        val session = sessionRepository.getValidSessionForInAppAccount() ?: return
        ToyLog.dd("migrateCurrentUser | userId=${session.userId}")
        accountCacheRepository.migrateAccount(session)
    }
}
