/*
 * Wraps NUIInAppAccount as a single shared instance that turns cached sessions into
 * NPInAppAccountInfo entries and forwards the caching calls unchanged. Cache-change notifications
 * from the UI layer are re-sent to registered observers on the main dispatcher, each with a
 * freshly read account list. Switching accounts and opening the account dialog are both checked
 * against NXToySessionManager's valid session first. Guests see a link-account prompt instead of
 * the dialog, and UI-layer NUIError failures are turned into ToyLoginResult with the same code,
 * message and detail.
 */
package kr.co.callalin.npaccount.auth.inappaccount

import android.app.Activity
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.inappaccount.NUIInAppAccount
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.toy.listener.NPListener

@ExcludeFromDocs
class NPInAppAccount {

    companion object {
        @Volatile
        private var instance: NPInAppAccount? = null

        @JvmStatic
        fun getInstance(): NPInAppAccount =
            instance ?: synchronized(this) {
                instance ?: NPInAppAccount().also { instance = it }
            }
    }

    private val nuiInAppAccount = NUIInAppAccount()

    // CopyOnWriteArrayList allows safe iteration while observers are added or removed.
    internal val observerList = CopyOnWriteArrayList<NPInAppAccountObserver>()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later cache
     * notifications still run; Dispatchers.Main puts observer callbacks on the UI thread.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private fun dispatchGuestUserCanceled(callback: NPListener) {
        // Reports the guest's Close choice as an InAppAccountUserCanceled result through the
        // caller's NPListener, so that path still ends in a callback.
        callback.onResult(ToyLoginResult(AuthErrorCode.InAppAccountUserCanceled.value, "inAppAccount user canceled", "", 0))
    }

    /**
     * Example: nexonSn 0 gives "", nexonSn 5 with memberSNForAutoSignIn 9 gives "9", and nexonSn 5
     * with memberSNForAutoSignIn 0 gives "5"; memberSNForAutoSignIn is only checked when nexonSn
     * is positive.
     */
    private fun findPlatformUserId(session: NXToySession): String {
        var platformUserID = ""
        if (session.nexonSn > 0L) {
            if (session.memberSNForAutoSignIn > 0L) {
                platformUserID = session.memberSNForAutoSignIn.toString()
            } else {
                platformUserID = session.nexonSn.toString()
            }
        }
        return platformUserID
    }

    /**
     * Maps sessions one to one in input order, logging each at debug level; a null emailId or
     * nptoken becomes an empty string, and getMaskedEmail gets that same possibly empty email.
     */
    private fun inAppAccountInfoListWithSession(sessions: List<NXToySession>): List<NPInAppAccountInfo> {
        return sessions.map { session ->
            ToyLog.dd("[NPInAppAccount] inAppAccountInfoListWithSession: $session")
            val email = session.emailId ?: ""
            val guid = session.userId
            val npToken = session.nptoken ?: ""
            val maskedEmail = NXStringUtil.getMaskedEmail(email)
            val type = session.type
            val platformUserID = findPlatformUserId(session)

            NPInAppAccountInfo(
                guid = guid, npToken = npToken, email = email, maskedEmail = maskedEmail,
                loginType = type, platformUserID = platformUserID
            )
        }
    }

    private fun showGuestLinkAccountAlert(
        activity: Activity, onClose: () -> Unit, onLinkAccount: () -> Unit
    ) {
        // Strings come from the NUILocaleManager localized context rather than the activity's own
        // resources, so the alert follows the SDK's chosen locale.
        val localContext = NUILocaleManager.localizedContext(activity)
        NUIAlertDialog(activity).apply {
            setMessage(localContext.getString(R.string.npres_guest_account_link_required))
            setNegativeButton(localContext.getString(R.string.nplogin_close_btn)) { onClose() }
            setPositiveButton(localContext.getString(R.string.npres_account_menu_link_account_btn)) {
                onLinkAccount()
            }
        }.show()
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Auto Caching
    // ─────────────────────────────────────────────────────────────────────────

    fun checkCacheable(): Boolean = nuiInAppAccount.checkCacheable()

    fun migrateCurrentUserToInAppAccountCache() {
        nuiInAppAccount.migrateCurrentUserToInAppAccountCache()
    }

    fun saveValidSessionForInAppAccountCacheIfAutoCacheEnabled() {
        nuiInAppAccount.saveValidSessionForInAppAccountCacheIfAutoCacheEnabled()
    }

    fun saveValidSessionForInAppAccountCache() {
        nuiInAppAccount.saveValidSessionForInAppAccountCache()
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Observer Management
    // ─────────────────────────────────────────────────────────────────────────

    fun addInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        // The contains check keeps an observer from being registered twice; re-adding an existing
        // one returns false and leaves the list unchanged.
        return if (observerList.contains(observer)) false else observerList.add(observer)
    }

    fun removeInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        // Returns false when the observer was not registered.
        return observerList.remove(observer)
    }


    /**
     * Runs after the properties declared above, so nuiInAppAccount, observerList and mainScope
     * already exist. Each change launches one coroutine, and because CopyOnWriteArrayList iterates
     * over a snapshot, observers added or removed during delivery do not disturb it.
     * getInAppAccountInfoList is called again for every observer.
     */
    init {
        nuiInAppAccount.addInAppAccountObserver {
            mainScope.launch {
                observerList.forEach { observer ->
                    observer.didChangeCache(getInAppAccountInfoList())
                }
            }
        }
    }

    fun clearCurrentUser() = nuiInAppAccount.clearCurrentUser()

    /**
     * Reads the cache on every call; nothing is kept here between calls.
     */
    fun getInAppAccountInfoList(): List<NPInAppAccountInfo> = inAppAccountInfoListWithSession(nuiInAppAccount.getCachedAccountList())

    fun removeAllInAppAccountInfo() = nuiInAppAccount.removeAllCachedAccounts()

    fun removeInAppAccountInfo(guid: String): Boolean {
        // Looks up the cached session by guid first, because removal takes the session object, not
        // the guid.
        val toyAuthSession = nuiInAppAccount.getCachedAccount(guid)
        return if (toyAuthSession != null) {
            // Passes on removeCachedAccount's own success value.
            nuiInAppAccount.removeCachedAccount(toyAuthSession)
        } else {
            ToyLog.dd("[NPInAppAccount] removeInAppAccountInfo - not found session to guid: $guid")
            false
        }
    }

    fun setInAppAccountDisplayName(displayName: String): Boolean =
        nuiInAppAccount.setInAppAccountDisplayName(displayName)

    fun changeInAppAccount(activity: Activity, guid: String, listener: (ToyLoginResult) -> Unit) {
        val account = nuiInAppAccount.getCachedAccount(guid)
        // An unknown guid fails at once with INVALID_NPSN and a localized message, and no UI is
        // shown.
        if (account == null) {
            listener(
                ToyLoginResult(
                    NXToyErrorCode.INVALID_NPSN.value,
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_inapp_change_account_invalid_npsn),
                    "",
                    0
                )
            )
            return
        }

        val currentSession = NXToySessionManager.getInstance().validSession
        // Picking the account that is already logged in returns ALREADY_LOGIN rather than logging
        // in again. With no valid session this check is skipped.
        if (currentSession != null && currentSession.userId == account.userId) {
            listener(
                ToyLoginResult(
                    NXToyErrorCode.ALREADY_LOGIN.value,
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_already_login),
                    "",
                    0
                )
            )
            return
        }

        // Only reached once both checks pass; success results go to the listener unchanged.
        nuiInAppAccount.changeInAppAccount(
            activity, account, NXPLoginViewDelegateImpl(),
            object : NUIInAppAccount.ChangeAccountCallback {
                override fun onSuccess(loginResult: ToyLoginResult) {
                    listener(loginResult)
                }

                // Copies NUIError's code, message and detail into a ToyLoginResult, so callers
                // only ever handle one result type.
                override fun onFailure(error: NUIError) {
                    val result = ToyLoginResult(
                        error.code,
                        error.message,
                        error.detail,
                        0
                    )
                    listener(result)
                }
            }
        )
    }

    fun showInAppAccountDialog(activity: Activity, callback: NPListener) {
        val session = NXToySessionManager.getInstance().validSession
        // Only a valid guest session takes this branch; no session or any other login type goes
        // straight to the dialog below.
        if (session != null && session.type == NXToyLoginType.LoginTypeGuest.value) {
            ToyLog.dd("[NPInAppAccount] showInAppAccountDialog - guest account not supported")
            showGuestLinkAccountAlert(
                activity,
                onClose = { dispatchGuestUserCanceled(callback) },
                onLinkAccount = {
                    NXToyAuthManager.getInstance().showAccountMenu(activity) { result ->
                        if (result.errorCode == NXToyErrorCode.SUCCESS.value) {
                            // Only a SUCCESS result from the account menu saves the now-linked
                            // valid session to the cache; the callback gets the result either way.
                            nuiInAppAccount.saveValidSessionForInAppAccountCache()
                        }
                        callback.onResult(result)
                    }
                }
            )
            // Returning here keeps the in-app account dialog from opening for a guest.
            return
        }

        nuiInAppAccount.showInAppAccountDialog(
            activity,
            NXPLoginViewDelegateImpl(),
            object : NUIInAppAccount.ChangeAccountCallback {
                override fun onSuccess(loginResult: ToyLoginResult) {
                    callback.onResult(loginResult)
                }

                override fun onFailure(error: NUIError) {
                    val result = ToyLoginResult(
                        error.code,
                        error.message,
                        error.detail,
                        0
                    )
                    callback.onResult(result)
                }
            }
        )
    }

}
