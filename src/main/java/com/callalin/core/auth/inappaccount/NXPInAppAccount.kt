/*
 * Keeps an encrypted, persisted list of previously signed-in sessions, plus display metadata for
 * each account, and keeps both in step with the live session and with token events. initialize
 * must run first: it opens the preferences, reads the cache limit and the auto-cache flag, and
 * registers one session observer and one token observer. Session changes flow into
 * handleSessionChange, which refreshes or drops cached entries. Token events for other accounts
 * either remove them or stage a refreshed copy that getTokenRefreshedAccount takes once. Each
 * write re-reads the whole JSON value, edits it, commits synchronously, and list writes then
 * notify registered observers.
 */
package com.callalin.core.auth.inappaccount

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXPEncryptedSharedPreferences
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

object NXPInAppAccount {

    private const val TAG = "[NXPInAppAccount]"
    private const val INAPP_ACCOUNT_INFO_LIST = "InAppAccountInfoList"
    private const val INAPP_ACCOUNT_ALREADY_MIGRATED = "InAppAccountAlreadyMigrated"
    private const val INAPP_ACCOUNT_METADATA_MAP = "InAppAccountMetadataMap"
    private const val INAPP_ACCOUNT_METADATA_DISPLAY_NAME = "displayName"
    private const val INAPP_ACCOUNT_METADATA_DISPLAY_EMAIL = "displayEmail"
    private const val INAPP_ACCOUNT_METADATA_CUSTOM_DISPLAY_NAME = "customDisplayName"

    /**
     * Assigned only in initialize; any member that reads or writes preferences before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Stays 0 until initialize runs, and with 0 saveInAppAccountCache rejects every session not
     * already in the list.
     */
    private var maxCacheableCount: Int = 0

    private var inAppLoginAutoCacheEnabled: Boolean = false

    private var toySessionObserver: NXPToySessionObserver? = null

    private val toyTokenUpdatePublisher: NXPToyTokenEventPublisher = NXPToyTokenEventPublisherImpl

    private var toyTokenUpdateObserver: NXPToyTokenUpdateEvent? = null

    /**
     * Remembers the userId of the last non-null session, so that a later null session can still
     * find which cache entry to drop; it is reset to empty after each null session.
     */
    private var cachedCurrentUserId: String = ""

    /**
     * Set by clearCurrentSession so that the next null session counts as a deliberate sign-out
     * that keeps the cache; handleSessionChange consumes it once.
     */
    private var didSendClearUserEvent: Boolean = false

    /**
     * Copy-on-write, so observers can be added or removed while notifyToObserver iterates over its
     * snapshot.
     */
    private val inAppAccountObserverList: MutableList<NXPInAppAccountObserver> = CopyOnWriteArrayList()

    /**
     * Holds at most one staged session; a newer onUpdateToken overwrites an unread one, and
     * getTokenRefreshedAccount empties it.
     */
    internal val tokenRefreshedSession = AtomicReference<NXToySession?>(null)

    /**
     * The null check makes repeated initialize calls register only one observer; both callbacks
     * feed the same handler.
     */
    private fun addToySessionObserver() {
        if (toySessionObserver != null) {
            return
        }
        val newToySessionObserver = object : NXPToySessionObserver {
            override fun onChange(session: NXToySession?) {
                handleSessionChange(session)
            }

            override fun onUpdate(session: NXToySession) {
                handleSessionChange(session)
            }
        }
        NXToySessionManager.getInstance().addToySessionObserver(newToySessionObserver)
        toySessionObserver = newToySessionObserver
    }

    private fun addToyTokenUpdateObserver() {
        if (toyTokenUpdateObserver != null) {
            return
        }
        val newToyTokenUpdateObserver = object : NXPToyTokenUpdateEvent {
            override fun onDeleteToken(guid: String?, npToken: String) {
                if (guid == null) return
                val currentUserId = NXToySessionManager.getInstance().getValidSession()?.userId
                // Events for the signed-in user are ignored. With no valid session currentUserId
                // is null, so every non-null guid goes on to the cache lookup.
                if (guid != currentUserId) {
                    val cachedAccount = getCachedAccount(guid)
                    if (cachedAccount != null) {
                        ToyLog.dd("$TAG onDeleteToken - removing cached account for guid: $guid")
                        removeCachedAccount(cachedAccount)
                    }
                }
            }

            override fun onUpdateToken(guid: String?, npToken: String) {
                if (guid == null) return
                val currentUserId = NXToySessionManager.getInstance().getValidSession()?.userId
                if (guid != currentUserId) {
                    val cachedAccount = getCachedAccount(guid)
                    if (cachedAccount != null) {
                        // The refreshed copy is only staged here; the stored list still holds the
                        // old token.
                        val updatedAccount = cachedAccount.copyWith(npToken)
                        tokenRefreshedSession.set(updatedAccount)
                        ToyLog.dd("$TAG onUpdateToken - cached token refreshed for guid: $guid")
                    }
                }
            }
        }
        toyTokenUpdatePublisher.addToyTokenUpdateEventObserver(newToyTokenUpdateObserver)
        toyTokenUpdateObserver = newToyTokenUpdateObserver
    }

    /**
     * A non-null session records its id, rewrites the stored entry when its type changed, and
     * refreshes display metadata when auto-cache is on. A null session either keeps the cache or
     * removes the entry. Example: A is signed in, so cachedCurrentUserId is "A"; an unrequested
     * null session removes A's entry and metadata, while one following clearCurrentSession keeps A
     * and resets the flag.
     */
    @Synchronized
    internal fun handleSessionChange(session: NXToySession?) {
        if (session != null) {
            cachedCurrentUserId = session.userId
            ToyLog.dd("$TAG handleSessionChange - session valid, userId: ${session.userId}")
            val cachedAccount = getCachedAccount(session.userId)
            if (cachedAccount != null) {
                if (cachedAccount.type != session.type) {
                    // updateCachedAccount locates the entry by equality with this session and
                    // notifies observers only if it finds one.
                    updateCachedAccount(session)
                }
                if (inAppLoginAutoCacheEnabled) {
                    updateDisplayMetadataFromSession(session)
                }
            }
        } else {
            if (didSendClearUserEvent) {
                ToyLog.dd("$TAG handleSessionChange - session cleared by API request, keeping cache for userId: $cachedCurrentUserId")
                didSendClearUserEvent = false
            } else {
                ToyLog.dd("$TAG handleSessionChange - session invalidated, removing cache for userId: $cachedCurrentUserId")
                getCachedAccount(cachedCurrentUserId)?.let { cachedAccount ->
                    removeCachedAccount(cachedAccount)
                }
            }
            cachedCurrentUserId = ""
        }
    }

    /**
     * A missing key or JSON that fails to parse yields an empty mutable map, so the next save
     * replaces unreadable content. Inner maps are copied so callers can edit them.
     */
    private fun getCachedAccountMetadataMap(): MutableMap<String, MutableMap<String, String>> {
        val jsonString = preferences.getString(INAPP_ACCOUNT_METADATA_MAP, null) ?: "{}"
        val metadataMap = try {
            val gsonWithNulls = NXPJsonUtil.serializeNullsGson
            gsonWithNulls.fromJson<Map<String, Map<String, String>>>(
                jsonString,
                object : TypeToken<Map<String, Map<String, String>>>() {}.type
            )
        } catch (ex: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $ex\n originalJsonString:$jsonString")
            null
        }
        return metadataMap
            ?.mapValues { (_, metadata) -> metadata.toMutableMap() }
            ?.toMutableMap()
            ?: mutableMapOf()
    }

    private fun getEditor(): SharedPreferences.Editor = preferences.edit()

    /**
     * A blank guid returns an empty map without touching preferences.
     */
    private fun getCachedAccountMetadata(guid: String): Map<String, String> {
        if (guid.isBlank()) {
            return emptyMap()
        }
        return getCachedAccountMetadataMap()[guid]?.toMap() ?: emptyMap()
    }

    private fun saveCachedAccountMetadataMap(metadataMap: Map<String, Map<String, String>>) {
        // If serialization returns null, "{}" is written, which clears all metadata.
        getEditor().putString(INAPP_ACCOUNT_METADATA_MAP, NXJsonUtil.toJsonString(metadataMap) ?: "{}").commit()
    }

    /**
     * Example: "  Bob " becomes "Bob", while "   " and null both become null.
     */
    private fun takeIfNonBlank(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }

    private fun readMetadataValue(guid: String, key: String): String? {
        return takeIfNonBlank(getCachedAccountMetadata(guid)[key])
    }

    /**
     * Only non-blank nickname and email are written, so a blank session value never erases a
     * stored one, and the custom display name is left untouched. Nothing is saved when neither
     * value is present.
     */
    @Synchronized
    private fun updateDisplayMetadataFromSession(session: NXToySession) {
        val guid = session.userId?.takeIf { it.isNotBlank() } ?: return
        val metadataMap = getCachedAccountMetadataMap()
        val metadata = metadataMap[guid]?.toMutableMap() ?: mutableMapOf()
        var changed = false
        takeIfNonBlank(session.nexonNickName)?.let {
            metadata[INAPP_ACCOUNT_METADATA_DISPLAY_NAME] = it
            changed = true
        }
        takeIfNonBlank(session.maskedEmailId)?.let {
            metadata[INAPP_ACCOUNT_METADATA_DISPLAY_EMAIL] = it
            changed = true
        }
        if (changed) {
            metadataMap[guid] = metadata
            saveCachedAccountMetadataMap(metadataMap)
            ToyLog.dd("$TAG updateDisplayMetadataFromSession - guid: $guid")
        }
    }

    @Synchronized
    private fun removeCachedAccountMetadata(guid: String?) {
        // A blank guid or a guid with no metadata entry returns early without a write.
        val normalizedGuid = guid?.takeIf { it.isNotBlank() } ?: return
        val metadataMap = getCachedAccountMetadataMap()
        metadataMap.remove(normalizedGuid) ?: return
        saveCachedAccountMetadataMap(metadataMap)
    }

    /**
     * Each caller passes a fresh copy of the list. Observers run on the caller's thread, and from
     * the synchronized callers they run while the object's lock is held.
     */
    private fun notifyToObserver(cachedAccountList: List<NXToySession>) {
        ToyLog.dd("$TAG notifyToObserver - observerCount: ${inAppAccountObserverList.size}, accountCount: ${cachedAccountList.size}")
        inAppAccountObserverList.forEach {
            it.onChange(cachedAccountList)
        }
    }

    /**
     * The migrated flag is committed even when saveInAppAccountCache skips the session because of
     * the cache limit.
     */
    @Synchronized
    fun migrateInAppAccountCache(session: NXToySession) {
        ToyLog.dd("$TAG migrateInAppAccountCache - userId: ${session.userId}")
        saveInAppAccountCache(session)
        getEditor().putBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, true).commit()
    }

    /**
     * Reads both config values once; later config changes take effect only after another
     * initialize call.
     */
    fun initialize(applicationContext: Context) {
        ToyLog.dd("$TAG initialize")
        preferences = NXPEncryptedSharedPreferences(applicationContext, "encryptedInAppAccountInfoPref")
        maxCacheableCount = NXPApplicationConfigManager.getInstance().inAppLoginMaxCacheCount
        inAppLoginAutoCacheEnabled = NXPApplicationConfigManager.getInstance().inAppLoginAutoCacheEnabled
        ToyLog.dd("$TAG initialize - maxCacheableCount: $maxCacheableCount, inAppLoginAutoCacheEnabled: $inAppLoginAutoCacheEnabled")

        addToySessionObserver()
        addToyTokenUpdateObserver()
    }

    fun alreadyMigrated(): Boolean {
        return preferences.getBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, false)
    }

    fun maxCacheableCount(): Int {
        return maxCacheableCount
    }

    fun isInAppLoginAutoCacheEnabled(): Boolean {
        return inAppLoginAutoCacheEnabled
    }

    /**
     * The flag must be set before onUpdateUser(null) so that a null session arriving from that
     * call is read as this deliberate clear.
     */
    @Synchronized
    fun clearCurrentSession() {
        ToyLog.dd("$TAG clearCurrentSession - cachedCurrentUserId: $cachedCurrentUserId")
        didSendClearUserEvent = true
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    @Synchronized
    fun removeAllCachedAccount() {
        ToyLog.dd("$TAG removeAllCachedAccount")
        // Both keys go in one commit; the migrated flag survives.
        getEditor()
            .remove(INAPP_ACCOUNT_INFO_LIST)
            .remove(INAPP_ACCOUNT_METADATA_MAP)
            .commit()
        notifyToObserver(emptyList())
    }

    /**
     * Removal is by equality. If no entry matches, the unchanged list is still rewritten and
     * observers are still notified, and metadata for the userId is dropped either way.
     */
    @Synchronized
    fun removeCachedAccount(session: NXToySession) {
        val cachedAccountList = getCachedAccountList().toMutableList()
        val removed = cachedAccountList.remove(session)
        ToyLog.dd("$TAG removeCachedAccount - userId: ${session.userId}, removed: $removed, remainingCount: ${cachedAccountList.size}")
        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(cachedAccountList) ?: "[]").commit()
        removeCachedAccountMetadata(session.userId)
        notifyToObserver(cachedAccountList.toList())
    }

    /**
     * Not synchronized; it parses preferences on every call. A missing or unparsable value gives
     * an empty list.
     */
    fun getCachedAccountList(): List<NXToySession> {
        val jsonString = preferences.getString(INAPP_ACCOUNT_INFO_LIST, null) ?: "[]"
        val cachedAccountList = try {
            val gsonWithNulls = NXPJsonUtil.serializeNullsGson
            gsonWithNulls.fromJson<List<NXToySession>>(
                jsonString,
                object : TypeToken<List<NXToySession>>() {}.type
            )
        } catch (ex: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $ex\n originalJsonString:$jsonString")
            null
        }
        return cachedAccountList ?: emptyList()
    }

    fun getCachedCount(): Int = getCachedAccountList().size

    /**
     * Take-once: a second call returns null until another token update stages a session.
     */
    fun getTokenRefreshedAccount(): NXToySession? {
        val account = tokenRefreshedSession.getAndSet(null)
        ToyLog.dd("$TAG getTokenRefreshedAccount - userId: ${account?.userId}")
        return account
    }

    fun getCachedAccount(guid: String): NXToySession? {
        return getCachedAccountList().firstOrNull { it.userId == guid }
    }

    /**
     * A blank guid yields empty metadata and therefore null.
     */
    fun getCachedAccountDisplayName(guid: String): String? {
        val metadata = getCachedAccountMetadata(guid)
        // A user-set name wins over the session nickname. Both get the same blank check that
        // readMetadataValue applies.
        return takeIfNonBlank(metadata[INAPP_ACCOUNT_METADATA_CUSTOM_DISPLAY_NAME]) ?: takeIfNonBlank(metadata[INAPP_ACCOUNT_METADATA_DISPLAY_NAME])
    }

    /**
     * Returns null for a blank or whitespace-only stored email.
     */
    fun getCachedAccountDisplayEmail(guid: String): String? {
        return readMetadataValue(guid, INAPP_ACCOUNT_METADATA_DISPLAY_EMAIL)
    }

    fun isCachedAccount(guid: String): Boolean {
        val cachedAccountList = getCachedAccountList()
        return cachedAccountList.isNotEmpty() && cachedAccountList.any { it.userId == guid }
    }

    /**
     * The position comes from equality with the given session. When no entry matches, nothing is
     * written and no one is notified.
     */
    @Synchronized
    fun updateCachedAccount(session: NXToySession) {
        val cachedAccountList = getCachedAccountList().toMutableList()
        val index = cachedAccountList.indexOf(session)
        if (index < 0) {
            return
        }
        cachedAccountList[index] = session
        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(cachedAccountList) ?: "[]").commit()
        ToyLog.dd("$TAG updateCachedAccount - userId: ${session.userId}, index: $index")
        notifyToObserver(cachedAccountList.toList())
    }

    /**
     * Example with limit 3 and list [A,B,C]: saving new D is rejected; saving B again passes the
     * limit check, and B moves to the front as [B,A,C].
     */
    @Synchronized
    fun saveInAppAccountCache(session: NXToySession) {
        val cachedAccountList = getCachedAccountList().toMutableList()

        // The limit is checked before the member-number match below, so a full list rejects a
        // session that would only have replaced an entry with the same number.
        if (cachedAccountList.size >= maxCacheableCount && !cachedAccountList.contains(session)) {
            ToyLog.e(Authentication.AUTHENTICATION, "$TAG saveInAppAccountCache - skipped by maxCacheableCount, userId: ${session.userId}, currentCount: ${cachedAccountList.size}, maxCacheableCount: $maxCacheableCount")
            return
        }

        cachedAccountList.remove(session)

        // Only positive numbers are matched; 0 or less never removes a second entry.
        if (session.memberSNForAutoSignIn > 0L) {
            val existingAccount = cachedAccountList.find {
                it.memberSNForAutoSignIn == session.memberSNForAutoSignIn
            }
            existingAccount?.let { cachedAccountList.remove(it) }
        }
        // Index 0 holds the most recently saved session.
        cachedAccountList.add(0, session)

        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(cachedAccountList) ?: "[]").commit()
        ToyLog.dd("$TAG saveInAppAccountCache - userId: ${session.userId}, totalCount: ${cachedAccountList.size}")

        notifyToObserver(cachedAccountList.toList())
    }

    /**
     * Stores the name as given, without trimming, and whether or not the guid is cached. Readers
     * trim later, so a blank custom name falls back to the nickname. Always returns true.
     */
    @Synchronized
    fun setCachedAccountDisplayName(guid: String, displayName: String): Boolean {
        val metadataMap = getCachedAccountMetadataMap()
        val metadata = metadataMap[guid]?.toMutableMap() ?: mutableMapOf()
        metadata[INAPP_ACCOUNT_METADATA_CUSTOM_DISPLAY_NAME] = displayName
        metadataMap[guid] = metadata
        saveCachedAccountMetadataMap(metadataMap)
        ToyLog.dd("$TAG setCachedAccountDisplayName - guid: $guid, customDisplayName: $displayName")
        return true
    }

    /**
     * Duplicates are allowed, and each copy is notified on every change; removeObserver drops one
     * occurrence per call.
     */
    fun addObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.add(observer)
    }

    fun removeObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.remove(observer)
    }
}
