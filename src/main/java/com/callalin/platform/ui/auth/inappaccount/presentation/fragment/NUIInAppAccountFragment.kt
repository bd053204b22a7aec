/*
 * Shows the cached-account list inside a hosting NUIInAppAccountDialog and lets the user switch
 * to, delete, add, or sign out of accounts. Each new view sets up the list, then starts a
 * view-bound coroutine scope that collects two view-model flows: one for the account list and one
 * for account changes. Account reads, changes and removals go through the view model, while
 * results go out through dispatchSuccessResult and dispatchFailureResult. selectedSessionForChange
 * carries the tapped session from the tap to the change-result handler, so an expired-token
 * failure can remove that exact account.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.auth.NXPAuthProviderCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.inappaccount.di.InAppAccountDependencies
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.CachedAccountsResult
import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListAdapter
import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListItem
import com.callalin.platform.ui.auth.inappaccount.presentation.dialog.NUIInAppAccountDialog
import com.callalin.platform.ui.auth.inappaccount.presentation.model.NUIAccountState
import com.callalin.platform.ui.auth.inappaccount.presentation.viewmodel.NUIInAppAccountViewModel
import com.callalin.platform.ui.auth.selector.login.NUILoginSelectDialog
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiInappAccountListFragmentBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getAttributeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Hosted account list screen shown inside the in-app account dialog flow.
 *
 * The Fragment owns UI interaction and delegates account reads, validation,
 * and deletion to [NUIInAppAccountViewModel].
 */
class NUIInAppAccountFragment : NUIFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through safe calls, so code
     * that runs after the view is gone does nothing instead of crashing.
     */
    private var binding: NuiInappAccountListFragmentBinding? = null
    /**
     * Assigned in setupRecyclerView. The state handlers call it without a check, so
     * setupRecyclerView must run before observeViewModel, as onViewCreated does.
     */
    private lateinit var adapter: NUIAccountListAdapter
    private val dependencies: InAppAccountDependencies by lazy { InAppAccountDependencies.getInstance() }
    /**
     * Created on first use and kept for the whole fragment instance, across view recreation; it is
     * only cleared in onDestroy.
     */
    private val viewModel: NUIInAppAccountViewModel by lazy { dependencies.createViewModel() }

    /**
     * Holds the account the user asked to switch to, from onAccountSelected until the change
     * succeeds or its failure is handled; null at all other times.
     */
    private var selectedSessionForChange: NXToySession? = null

    /**
     * Lives only as long as the current view: cancelled and nulled in onDestroyView, so no
     * collector touches a destroyed binding.
     */
    private var viewObservationScope: CoroutineScope? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached to the container here; the framework adds the returned root
        // itself.
        binding = NuiInappAccountListFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureNavigation()
        setupRecyclerView()
        // Any scope left from an earlier view is cancelled before a new one is made, so collectors
        // from two views never run side by side.
        viewObservationScope?.cancel()
        // The SupervisorJob keeps one failing collector from cancelling the other, and
        // Main.immediate runs UI updates at once when already on the main thread.
        viewObservationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        observeViewModel()
        viewModel.loadAccounts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewObservationScope?.cancel()
        viewObservationScope = null
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is released here rather than in onDestroyView because it outlives
        // individual views of this fragment.
        viewModel.clear()
    }

    /* ======================================================= */
    /* Navigation and list setup                                */
    /* ======================================================= */

    private fun configureNavigation() {
        // In-app account screen does not expose back navigation.
        getNavigationController()?.setBackButtonVisibility(View.INVISIBLE)
    }

    private fun setupRecyclerView() {
        // List callbacks route taps back into this fragment's handlers, and the cacheable limit
        // comes from the view model.
        adapter = NUIAccountListAdapter(
            onAccountClick = { account -> onAccountSelected(account) },
            onDeleteAccountClick = { account -> onDeleteAccountSelected(account) },
            onAddAccountClick = { showAddAccountSelector() },
            maxCacheableCount = viewModel.maxCacheableCount,
        )
        binding?.rvAccountList?.apply {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = this@NUIInAppAccountFragment.adapter
        }
    }

    /* ======================================================= */
    /* Account action handlers                                  */
    /* ======================================================= */

    fun onAccountSelected(session: NXToySession) {
        val current = viewModel.currentSession
        // Accounts are matched by userId. Tapping the current account does nothing, and with no
        // current session any tap goes ahead.
        if (session.userId == current?.userId) {
            return
        }

        // The request is dropped silently if the fragment is not hosted by the dialog, the dialog
        // has no login delegate, or there is no activity; the pending session stays unset in those
        // cases.
        val dialog = parentDialog ?: return
        val delegate = dialog.loginViewDelegate ?: return
        val activity = getActivity() ?: return
        ToyLog.dd("selectAccount:requested | userId=${session.userId}")
        // Stored before changeAccount so the change-state handler can still find the tapped
        // session if the change fails.
        selectedSessionForChange = session
        viewModel.changeAccount(
            session = session,
            loginViewDelegate = delegate,
            activity = activity,
        )
    }

    fun onDeleteAccountSelected(session: NXToySession) {
        val isCurrentSession = session.userId == viewModel.currentSession?.userId
        ToyLog.dd("deleteAccount:requested | userId=${session.userId}, currentUser=$isCurrentSession")
        // The signed-in account is never removed directly: it goes through sign-out. Any other
        // account is removed after the delete confirmation.
        if (isCurrentSession) {
            showSignOutConfirmationDialog {
                signOutCurrentUser()
            }
        } else {
            showDeleteConfirmationDialog {
                viewModel.removeAccount(session = session)
            }
        }
    }

    /* ======================================================= */
    /* ViewModel observation                                    */
    /* ======================================================= */

    private fun observeViewModel() {
        // With no live scope, as after onDestroyView, nothing is collected.
        val scope = viewObservationScope ?: return
        // Both flows share the same scope, so they start and stop together with the view.
        viewModel.accountListState.onEach(::handleAccountListState).launchIn(scope)
        viewModel.changeState.onEach(::handleChangeState).launchIn(scope)
    }

    private fun handleAccountListState(state: NUIAccountState<CachedAccountsResult>) {
        when (state) {
            is NUIAccountState.Loading -> getProgressController()?.showProgress()
            is NUIAccountState.Idle -> getProgressController()?.hideProgress()
            is NUIAccountState.Success -> {
                getProgressController()?.hideProgress()
                updateNavigationTitle(state.data.count)
                // The title count and the list items both come from the same Success result, so
                // they stay in step.
                adapter.submitList(state.data.items)
            }
            is NUIAccountState.Error -> {
                getProgressController()?.hideProgress()
                // On a load error the list is reduced to the add-account row, so the user can
                // still add an account.
                adapter.submitList(listOf(NUIAccountListItem.AddAccount()))
            }
        }
    }

    private fun handleChangeState(state: NUIAccountState<NXToySession>) {
        when (state) {
            is NUIAccountState.Loading -> getProgressController()?.showProgress()
            is NUIAccountState.Idle -> getProgressController()?.hideProgress()
            is NUIAccountState.Success -> {
                getProgressController()?.hideProgress()
                // Cleared before dispatching, because a successful switch leaves nothing pending.
                selectedSessionForChange = null
                completeAccountChange(state.data)
            }
            is NUIAccountState.Error -> {
                getProgressController()?.hideProgress()
                handleAccountChangeFailure(state.error)
            }
        }
    }

    private fun completeAccountChange(session: NXToySession) {
        dispatchSuccessResult(session)
    }

    private fun handleAccountChangeFailure(error: NUIError) {
        ToyLog.dd("changeAccount:failed | code=${error.code}, message=${error.message}")
        try {
            // An expired or invalid auth leads to the removal prompt. Other errors show message
            // plus code; for example, message "Timeout" with code 7 gives "Timeout(7)", and a
            // blank or null message gives "(7)".
            if (error.code == AuthErrorCode.InvalidAuth.value) {
                handleInvalidAuthError()
            } else {
                showAccountErrorPopup(
                    if (error.message.orEmpty().isBlank()) "(${error.code})" else "${error.message}(${error.code})",
                )
            }
        } finally {
            selectedSessionForChange = null
            viewModel.resetChangeState()
        }
    }

    /* ======================================================= */
    /* Dialogs and callbacks                                    */
    /* ======================================================= */

    fun showAddAccountSelector() {
        val activity = getActivity() ?: return
        val loginViewDelegate = parentDialog?.loginViewDelegate
        // Without a login delegate the selector cannot sign in, so the request is logged and
        // abandoned.
        if (loginViewDelegate == null) {
            ToyLog.dd("showAddAccountSelector:failed | reason=missingLoginViewDelegate")
            return
        }
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        // Only the default login types that isMainProviderType accepts are offered in the
        // selector.
        val mainProviders = ArrayList(
            preferenceController.defaultLoginTypeList
                .filter { NXPAuthProviderCode.isMainProviderType(it) }
        )
        val dialog = NUILoginSelectDialog.newInstance(
            activity = activity,
            useMembershipList = mainProviders,
            formerLoginType = preferenceController.lastLoginType,
            useNexonCI = NXPOptionManager.getInstance().options.useNexonCI(),
            loginViewDelegate = loginViewDelegate,
            resultListener = { loginReply ->
                handleAddAccountResult(loginReply.errorCode, loginReply.errorText)
            },
            signInOverride = loginViewDelegate::changeAccount,
        )
        dialog.showDialog(activity, "NUILoginSelectDialog")
    }

    private fun handleAddAccountResult(errorCode: Int, errorText: String?) {
        // Sanctioned/blocked accounts need to be surfaced by the hosted flow.
        if (errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
            // A blocked account is passed out as a failure with its code and text, and an empty
            // string replaces null text.
            dispatchFailureResult(code = errorCode, message = errorText.orEmpty())
            return
        }

        // Any other non-success result, such as a cancel or a failed login, ends here with nothing
        // dispatched and the list left as is.
        if (errorCode != AuthErrorCode.Success.value) {
            return
        }

        // Successful login caches the session first, then returns it to the hosted contract.
        val toySession = viewModel.currentSession
        if (toySession == null) {
            ToyLog.dd("addAccount:failed | reason=missingCurrentSession")
            return
        }

        ToyLog.dd("addAccount:completed | userId=${toySession.userId}")
        // The session is saved before the success is dispatched, so it is already cached when the
        // host receives it.
        viewModel.saveValidSession()

        dispatchSuccessResult(toySession)
    }

    private fun handleInvalidAuthError() {
        // Copied into a local because the finally block in handleAccountChangeFailure clears the
        // field before the user can press confirm.
        val expiredSession = selectedSessionForChange
        val context = applicationContext
        val msg = NUILocaleManager.localizedContext(context)
            .getString(R.string.npres_cached_account_token_expired)
        showAccountErrorPopup(
            message = msg,
            onConfirm = {
                expiredSession?.let { session ->
                    ToyLog.dd("expiredAccount:removed | userId=${session.userId}")
                    // Removal runs only when the user confirms, and only if a session was pending;
                    // with no pending session, confirm just closes the popup.
                    viewModel.removeAccount(session = session, expireServerToken = false)
                }
            },
        )
    }

    private fun signOutCurrentUser() {
        // Progress stays visible until the sign-out callback runs. The reply is not checked:
        // success with no session is dispatched on every callback.
        getProgressController()?.showProgress()
        NUIAuth.internalSignOut { reply ->
            getProgressController()?.hideProgress()
            ToyLog.dd("signOutCurrentUser:completed")
            dispatchSuccessResult()
        }
    }

    private fun showAccountErrorPopup(message: String, onConfirm: (() -> Unit)? = null) {
        // Without an activity no popup is shown, and onConfirm never runs.
        val activity = getActivity() ?: return
        val context = activity.applicationContext
        val localizedContext = NUILocaleManager.localizedContext(context)
        // onConfirm, if given, runs only from the positive button.
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(message)
        dialog.setPositiveButton(localizedContext.getString(R.string.confirm)) {
            onConfirm?.invoke()
        }
        dialog.show()
    }

    private fun showDeleteConfirmationDialog(onConfirm: () -> Unit) {
        // Without an activity no dialog appears, so the deletion is never confirmed and does not
        // happen.
        val activity = getActivity() ?: return
        val context = activity.applicationContext
        val localizedContext = NUILocaleManager.localizedContext(context)
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(localizedContext.getString(R.string.npres_cached_account_deletion_alert))
        dialog.setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
        dialog.setPositiveButton(localizedContext.getString(R.string.npres_delete)) {
            onConfirm()
        }
        dialog.show()
    }

    private fun showSignOutConfirmationDialog(onConfirm: () -> Unit) {
        // Same rule as the delete dialog: with no activity, sign-out is never triggered.
        val activity = getActivity() ?: return
        val context = activity.applicationContext
        val localizedContext = NUILocaleManager.localizedContext(context)
        val dialog = NUIAlertDialog(activity)
        dialog.setMessage(localizedContext.getString(R.string.npres_logout_question))
        dialog.setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
        dialog.setPositiveButton(localizedContext.getString(R.string.npres_logout)) {
            onConfirm()
        }
        dialog.show()
    }

    private fun updateNavigationTitle(accountCount: Int) {
        val activity = getActivity() ?: return
        val context = applicationContext
        val localizedContext = NUILocaleManager.localizedContext(context)
        val countText = accountCount.toString()
        val rawTitle = localizedContext.getString(R.string.npres_inapp_account_cache_count)
        // The localized template is filled with the count, for example giving a title such as
        // "Accounts 12" for 12 accounts.
        val titleText = String.format(rawTitle, accountCount)
        val highlightColor = getAttributeData(activity, R.attr.toyColorInAppAccountCountText)
        getNavigationController()?.setNavigationTitle(
            SpannableString(titleText).apply {
                // The first occurrence of the count's digits gets the highlight colour. With count
                // 12 in "Accounts 12", characters 9 to 11 are coloured, and if the digits are not
                // found the title stays plain.
                val numberRangeStart = titleText.indexOf(countText)
                if (numberRangeStart >= 0) {
                    setSpan(
                        ForegroundColorSpan(highlightColor),
                        numberRangeStart,
                        numberRangeStart + countText.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }
        )
    }

    /**
     * Null when the parent is not an NUIInAppAccountDialog, and the account-change and add-account
     * paths then stop early.
     */
    private val parentDialog: NUIInAppAccountDialog?
        get() = parentFragment as? NUIInAppAccountDialog

    /**
     * Takes no arguments, so a new instance carries no arguments bundle and its state comes from
     * the view model and the host dialog.
     */
    companion object {

        /** Creates the hosted in-app account list fragment. */
        fun newInstance(): NUIInAppAccountFragment = NUIInAppAccountFragment()
    }
}
