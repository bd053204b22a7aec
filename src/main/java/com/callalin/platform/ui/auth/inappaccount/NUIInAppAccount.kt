/*
 * Gives one entry point to the in-app account cache and account switching. Repositories and use
 * cases are taken from InAppAccountDependencies once, at construction, and most methods pass
 * straight through to them. showInAppAccountDialog runs the current-user migration and then opens
 * the picker dialog. changeInAppAccount runs the change flow in a main-thread coroutine scope, and
 * both paths report back through ChangeAccountCallback. clear() cancels that scope, so a change
 * started after it never runs its body.
 */
package com.callalin.platform.ui.auth.inappaccount

import android.app.Activity
import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.auth.inappaccount.NXPInAppAccountObserver
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.di.InAppAccountDependencies
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ChangeAccountFlowUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ClearCurrentUserUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCurrentSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetMaxCacheableCountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.MigrateCurrentUserUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.RemoveCachedAccountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.SaveValidSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.presentation.dialog.NUIInAppAccountDialog
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * The default argument uses the shared dependency instance, and the internal constructor lets
 * module code pass a different one.
 */
class NUIInAppAccount internal constructor(
    private val dependencies: InAppAccountDependencies = InAppAccountDependencies.getInstance(),
) {

    private val accountCacheRepository: AccountCacheRepository = dependencies.accountCacheRepository
    private val sessionRepository: SessionRepository = dependencies.sessionRepository
    /**
     * These use cases are created once and reused. The change-account use case is built on each
     * call instead, because it needs that call's activity and delegate.
     */
    private val getCurrentSessionUseCase: GetCurrentSessionUseCase = dependencies.createGetCurrentSessionUseCase()
    private val getMaxCacheableCountUseCase: GetMaxCacheableCountUseCase = dependencies.createGetMaxCacheableCountUseCase()
    private val removeCachedAccountUseCase: RemoveCachedAccountUseCase = dependencies.createRemoveCachedAccountUseCase()
    private val saveValidSessionUseCase: SaveValidSessionUseCase = dependencies.createSaveValidSessionUseCase()
    private val clearCurrentUserUseCase: ClearCurrentUserUseCase = dependencies.createClearCurrentUserUseCase()
    private val migrateCurrentUserUseCase: MigrateCurrentUserUseCase = dependencies.createMigrateCurrentUserUseCase()
    /**
     * SupervisorJob keeps one failed change flow from cancelling the scope or any other flow
     * launched in it.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    interface ChangeAccountCallback {
        fun onSuccess(loginResult: ToyLoginResult)
        fun onFailure(error: NUIError)
    }

    fun showInAppAccountDialog(
        activity: Activity,
        loginViewDelegate: NUILoginViewDelegate,
        callback: ChangeAccountCallback,
    ) {
        ToyLog.dd("showInAppAccountDialog:opened")
        // Migration runs synchronously, so the dialog is created only after it returns.
        migrateCurrentUserToInAppAccountCache()
        val dialog = NUIInAppAccountDialog.newInstance(
            activity = activity,
            loginViewDelegate = loginViewDelegate,
        ).apply {
            // The callback is attached before showDialog. It forwards completion to onSuccess and
            // logs failures before forwarding them.
            this.callback = object : NUIInAppAccountDialog.Callback {
                override fun onComplete(loginResult: ToyLoginResult) {
                    callback.onSuccess(loginResult)
                }

                override fun onFailure(error: NUIError) {
                    ToyLog.dd("showInAppAccountDialog:failed | code=${error.code}, message=${error.message}")
                    callback.onFailure(error)
                }
            }
        }
        dialog.showDialog(activity, "NUIInAppAccountDialog")
    }

    /**
     * Returns false without touching the cache when auto-cache is off, when the trimmed name is
     * empty (for example "   "), or when there is no session with a non-blank userId. Otherwise it
     * returns whatever the repository reports.
     */
    fun setInAppAccountDisplayName(displayName: String): Boolean {
        if (!accountCacheRepository.isInAppLoginAutoCacheEnabled) {
            ToyLog.dd("setDisplayName:skipped | reason=autoCacheDisabled")
            return false
        }

        val trimmedDisplayName = displayName.trim()
        if (trimmedDisplayName.isEmpty()) {
            ToyLog.dd("setDisplayName:skipped | reason=blankInput")
            return false
        }

        val currentSession = getCurrentSessionUseCase.execute()
        // A blank userId counts as a missing session, so no account is ever keyed by an empty
        // guid.
        val userId = currentSession?.userId?.takeIf { it.isNotBlank() }
        if (userId == null) {
            ToyLog.dd("setDisplayName:skipped | reason=missingSession")
            return false
        }

        val result = accountCacheRepository.setCachedAccountDisplayName(
            guid = userId,
            displayName = trimmedDisplayName,
        )
        ToyLog.dd("setDisplayName:${if (result) "updated" else "rejected"} | userId=$userId")
        return result
    }

    fun saveInAppAccountCache(session: NXToySession) {
        ToyLog.dd("cache:saved | userId=${session.userId}")
        accountCacheRepository.saveAccount(session)
    }

    fun getCachedAccountList(): List<NXToySession> {
        return accountCacheRepository.getCachedAccounts()
    }

    fun getCachedAccount(guid: String): NXToySession? {
        return accountCacheRepository.getCachedAccount(guid)
    }

    fun getCachedAccountDisplayName(guid: String): String? {
        return accountCacheRepository.getCachedAccountDisplayName(guid)
    }

    fun getCachedAccountDisplayEmail(guid: String): String? {
        return accountCacheRepository.getCachedAccountDisplayEmail(guid)
    }

    fun isCachedAccount(guid: String): Boolean {
        return accountCacheRepository.isCachedAccount(guid)
    }

    fun removeCachedAccount(cachedSession: NXToySession): Boolean {
        // notifyCurrentSessionCleared is always true here, so the use case is asked to notify when
        // the removed account is the current session.
        val removed = removeCachedAccountUseCase.execute(
            accountToRemove = cachedSession, notifyCurrentSessionCleared = true
        )
        ToyLog.dd("removeCachedAccount:${if (removed) "removed" else "notFound"} | userId=${cachedSession.userId}")
        return removed
    }

    fun removeAllCachedAccounts() {
        ToyLog.dd("removeAllCachedAccounts:requested")
        accountCacheRepository.removeAllAccounts()

        // The current session is signed out only when the OTP session has a positive
        // memberSNForAutoSignIn. A value of 0 leaves it signed in, and the sign-out callback only
        // logs.
        sessionRepository.otpUserSession?.let { otpUserSession ->
            if (otpUserSession.memberSNForAutoSignIn > 0L) {
                NUIAuth.internalSignOut {
                    ToyLog.dd("CurrentSession signOut | userId=${otpUserSession.userId}")
                }
            }
        }
    }

    /**
     * Uses strict less-than: 4 cached with a maximum of 5 returns true, and 5 of 5 returns false.
     * The maximum comes from the repository directly, not from getMaxCacheableCountUseCase.
     */
    fun checkCacheable(): Boolean {
        return accountCacheRepository.getCachedCount() < accountCacheRepository.getMaxCacheableCount()
    }

    fun getMaxCacheableCount(): Int {
        return getMaxCacheableCountUseCase.execute()
    }

    fun getCurrentSession(): NXToySession? {
        return getCurrentSessionUseCase.execute()
    }

    fun clearCurrentUser() {
        clearCurrentUserUseCase.execute()
    }

    /**
     * Returns null when there is no current session.
     */
    fun getCurrentUserId(): String? {
        return getCurrentSessionUseCase.execute()?.userId
    }

    fun addInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.addObserver(observer = observer)
    }

    fun removeInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.removeObserver(observer = observer)
    }

    fun saveValidSessionForInAppAccountCache() {
        saveValidSessionUseCase.execute()
    }

    fun saveValidSessionForInAppAccountCacheIfAutoCacheEnabled() {
        // The same auto-cache flag that guards setInAppAccountDisplayName decides here whether the
        // valid session is saved.
        if (!accountCacheRepository.isInAppLoginAutoCacheEnabled) {
            ToyLog.dd("cache:saveValidSession:skipped | reason=autoCacheDisabled")
            return
        }

        saveValidSessionForInAppAccountCache()
    }

    fun migrateCurrentUserToInAppAccountCache() {
        migrateCurrentUserUseCase.execute()
    }

    fun changeInAppAccount(
        activity: Activity,
        session: NXToySession,
        loginViewDelegate: NUILoginViewDelegate,
        callback: ChangeAccountCallback,
    ) {
        ToyLog.dd("changeInAppAccount:started | userId=${session.userId}")
        // A fresh use case is built for each change, bound to this activity and delegate.
        val useCase: ChangeAccountFlowUseCase =
            dependencies.createChangeAccountFlowUseCase(
                loginViewDelegate,
                activity
            )
        // The flow runs on the main dispatcher, so the callback is invoked on the main thread. If
        // clear() cancels the scope mid-flow, neither callback method may be called.
        mainScope.launch {

            useCase.execute(session)
                .onSuccess { newSession ->
                    ToyLog.dd("changeInAppAccount:completed | userId=${newSession.finalSession.userId}")
                    // Only finalSession from the flow result is turned into the login result
                    // handed to the caller.
                    completeAccountChange(newSession.finalSession, callback)
                }.onFailure { error ->
                    val inAppAccountError = InAppAccountError.fromThrowable(error)
                    ToyLog.dd("changeInAppAccount:failed | code=${inAppAccountError.code}, message=${inAppAccountError.message}")
                    callback.onFailure(inAppAccountError)
                }
        }
    }


    /**
     * This is the single place that turns a session into the callback's success value, through
     * toToyLoginResult.
     */
    internal fun completeAccountChange(session: NXToySession, callback: ChangeAccountCallback) {
        callback.onSuccess(session.toToyLoginResult())
    }

    /**
     * Cancels the supervisor scope and every change flow still running in it. This instance cannot
     * launch change flows afterwards.
     */
    fun clear() {
        mainScope.cancel()
    }
}
