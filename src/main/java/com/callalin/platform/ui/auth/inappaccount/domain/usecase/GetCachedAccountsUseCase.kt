/*
 * Builds the items for the account picker: one Account item per cached session, followed by a
 * single AddAccount item at the end. Each Account item is marked as current when its userId equals
 * the current session's userId. The result also carries the number of cached accounts and the
 * cache limit.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListItem

/**
 * Use Case for retrieving cached accounts involves building the account list
 */
internal class GetCachedAccountsUseCase(
    private val accountCacheRepository: AccountCacheRepository,
    private val sessionRepository: SessionRepository,
) {

    /**
     * Builds the account list
     * Includes cached accounts and the Add Account action
     *
     * @return Result containing the account list items and the cache counts
     */
    fun execute(): Result<CachedAccountsResult> {
        return try {
            val cachedAccountList = accountCacheRepository.getCachedAccounts()
            val currentUserId = sessionRepository.getCurrentSession()?.userId
            // For example, with a limit of 3, two cached accounts give true and three give false.
            val canAddAccount = accountCacheRepository.getCachedCount() < accountCacheRepository.getMaxCacheableCount()
            val items = cachedAccountList.map { session ->
                val userId = session.userId.orEmpty()
                NUIAccountListItem.Account(
                    session = session,
                    displayName = accountCacheRepository.getCachedAccountDisplayName(userId).orEmpty(),
                    email = accountCacheRepository.getCachedAccountDisplayEmail(userId).orEmpty(),
                    isCurrentAuthenticatedUser = session.userId == currentUserId,
                )
            }.plus(NUIAccountListItem.AddAccount(canAddAccount)).toList()
            // The count comes from the size of the fetched list, and the limit is read from the
            // repository a second time.
            Result.success(
                CachedAccountsResult(
                    items = items,
                    count = cachedAccountList.size,
                    maxCacheableCount = accountCacheRepository.getMaxCacheableCount()
                )
            )
        } catch (e: Exception) {
            // Any exception from the repository calls is turned into an unknown error instead of
            // propagating.
            ToyLog.dd("getCachedAccounts:failed | message=${e.message}")
            Result.failure(InAppAccountError.unknown(e.message ?: "Failed to get cached accounts", cause = e))
        }
    }

}
