package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.session.NXToySession

/**
 * Repository interface for the cached in-app accounts and their display metadata
 */
internal interface AccountCacheRepository {
    val isInAppLoginAutoCacheEnabled: Boolean

    fun alreadyMigrated(): Boolean

    fun migrateAccount(session: NXToySession)

    fun saveAccount(session: NXToySession)

    fun removeAccount(session: NXToySession)

    fun removeAllAccounts()

    fun getCachedAccounts(): List<NXToySession>

    fun getCachedAccount(guid: String): NXToySession?

    fun getCachedAccountDisplayName(guid: String): String?

    fun getCachedAccountDisplayEmail(guid: String): String?

    fun setCachedAccountDisplayName(guid: String, displayName: String): Boolean

    fun isCachedAccount(guid: String): Boolean

    fun getCachedCount(): Int

    fun getMaxCacheableCount(): Int

    /**
     * A cached account whose token was refreshed while another account was signed in; each
     * refresh is handed out once.
     */
    fun getTokenRefreshedAccount(): NXToySession?
}
