package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository

/**
 * The account cache kept by NXPInAppAccount (encrypted preferences).
 */
internal class AccountCacheRepositoryImpl : AccountCacheRepository {
    override val isInAppLoginAutoCacheEnabled: Boolean
        get() = NXPInAppAccount.isInAppLoginAutoCacheEnabled()

    override fun alreadyMigrated(): Boolean = NXPInAppAccount.alreadyMigrated()

    override fun migrateAccount(session: NXToySession) = NXPInAppAccount.migrateInAppAccountCache(session)

    override fun saveAccount(session: NXToySession) = NXPInAppAccount.saveInAppAccountCache(session)

    override fun removeAccount(session: NXToySession) = NXPInAppAccount.removeCachedAccount(session)

    override fun removeAllAccounts() = NXPInAppAccount.removeAllCachedAccount()

    override fun getCachedAccounts(): List<NXToySession> = NXPInAppAccount.getCachedAccountList()

    override fun getCachedAccount(guid: String): NXToySession? = NXPInAppAccount.getCachedAccount(guid)

    override fun getCachedAccountDisplayName(guid: String): String? = NXPInAppAccount.getCachedAccountDisplayName(guid)

    override fun getCachedAccountDisplayEmail(guid: String): String? = NXPInAppAccount.getCachedAccountDisplayEmail(guid)

    override fun setCachedAccountDisplayName(guid: String, displayName: String): Boolean =
        NXPInAppAccount.setCachedAccountDisplayName(guid, displayName)

    override fun isCachedAccount(guid: String): Boolean = NXPInAppAccount.isCachedAccount(guid)

    override fun getCachedCount(): Int = NXPInAppAccount.getCachedCount()

    override fun getMaxCacheableCount(): Int = NXPInAppAccount.maxCacheableCount()

    override fun getTokenRefreshedAccount(): NXToySession? = NXPInAppAccount.getTokenRefreshedAccount()
}
