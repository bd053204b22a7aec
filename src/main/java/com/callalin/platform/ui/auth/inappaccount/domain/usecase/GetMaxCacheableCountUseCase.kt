package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository

/**
 * Use Case for retrieving max cacheable count
 */
internal class GetMaxCacheableCountUseCase(
    private val accountCacheRepository: AccountCacheRepository,
) {

    /**
     * Gets max cacheable count
     * @return Max cacheable count
     */
     fun execute(): Int {
        // This is the same limit GetCachedAccountsUseCase compares against to enable Add Account.
        return accountCacheRepository.getMaxCacheableCount()
    }

}
