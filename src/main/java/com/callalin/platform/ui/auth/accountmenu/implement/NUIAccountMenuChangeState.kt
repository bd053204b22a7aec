/*
 * Runs the account-change screen of the account menu dialog. createView builds the change view
 * from the dialog's arguments. Tapping a login-type button sends that type to the dialog's
 * loginViewDelegate along with loginListener. On success, loginListener clears the local
 * credential in the play-now flow, then shows a success alert or dispatches straight away; on
 * failure, handleSignInError routes the error code to a retry, a migration dialog, a ban handler
 * or an error popup. createView must run first because it sets the lateinit fields that every
 * other method reads, and every finishing path ends in dispatchResult.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * 로그인 수단 변경 화면 State.
 * 계정 변경 View 를 표시한다.
 * 로그인 수단 변경 및 연결된 계정과 연동의 기능을 수행한다.
 */
class NUIAccountMenuChangeState : NUIAccountMenuState {
    /**
     * Inflated in createView; every later call casts its root to NUIAccountMenuChangeView, so
     * onConfigurationChanged or setCloseButtonClickListener called before createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: NuiAccountMenuChangeBinding
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    lateinit var activity: Activity
    /**
     * Context from NUILocaleManager that supplies every alert string, so messages follow the
     * locale manager rather than the activity's own resources.
     */
    private lateinit var localizedContext: Context
    /**
     * Overwritten in createView from the "initialState" argument. It picks the back-navigation
     * target and gates credential deletion and the link-success alert, which happen only for
     * PLAYNOW_STATE.
     */
    private var initialState: NUIAccountMenuDialog.AccountMenuInitialState? = NUIAccountMenuDialog.AccountMenuInitialState.GENERAL_STATE
    private var listener: NUILegacyListener?  = null
    /**
     * Set just before each delegate sign-in call, so the migration dialog receives the provider
     * code of the attempt that produced the error.
     */
    private var lastTriedProviderCode = 0
    /**
     * One-shot handler armed by onChangePrimaryPlatform. The else branch of handleSignInError
     * calls it and then clears it, so only the next unclassified error after a primary-platform
     * change gets the retry alert.
     */
    private var customSignInErrorHandler: ((result: NXToyResult) -> Unit)? = null

    /**
     * The layout is inflated with no parent and returned to the dialog, which places it; hence the
     * InflateParams suppression.
     */
    @SuppressLint("InflateParams")
    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        activity = accountMenuDialog.activity
        listener = accountMenuDialog.toyResultListener
        // Session type read once here; it only feeds the account description text.
        val type = NXToySessionManager.getInstance().session.type

        localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)

        binding = DataBindingUtil.inflate(
            accountMenuDialog.supportLayoutInflater,
            R.layout.nui_account_menu_change,
            null,
            false
        )

        val bundle = accountMenuDialog.arguments
        val authenticationEnvironment = NXPService.getAuthenticationEnvironment()
        var showTitleImage = true
        // The title image is hidden in one environment and shown in two others. Any other
        // environment follows the boolean argument read below, which is false when absent.
        when(authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> {
                showTitleImage = false
            }
            NXPAuthenticationEnvironment.KRPC, NXPAuthenticationEnvironment.TPA -> {
                showTitleImage = true
            }
            else -> {
                showTitleImage = bundle.getBoolean("useNexonCI", false)
            }
        }
        // A missing list becomes empty. The one removed login type never gets a button on this
        // screen.
        val membershipList = bundle.getIntegerArrayList("membershipList") ?: ArrayList()
        membershipList.remove(NXToyLoginType.LoginTypeBeanfun.value)
        // Bundle.getInt yields 0 when the argument is absent.
        val formerLoginType = bundle.getInt("loginType")

        with(binding.root as NUIAccountMenuChangeView) {
            setAccountDescription(type)
            setMembershipList(membershipList)
            setFormerLoginType(formerLoginType)
            updateMembershipUI(activity)
            // The back button goes to onBackPressed. Every other clickable hands its tag, expected
            // to be an Int login type, to changeAccount.
            setOnClickListener { view ->
                if (view.id == R.id.backBtn) {
                    onBackPressed(dialog)
                } else {
                    changeAccount(view.tag)
                }
            }
            if (showTitleImage) {
                setTitleImageVisibility(View.VISIBLE)
            }

            // Terms and privacy links appear in only one environment; onLinkButtonClickListener
            // reads the URL from the clicked view's tag.
            if (NXPAuthenticationEnvironment.ARENA == authenticationEnvironment) {
                setTermsAndPrivacyPolicy(onLinkButtonClickListener)
            }

            // The history button is hidden in one environment. Elsewhere it is shown,
            // right-aligned when the config flag says so, and opens the history dialog with the
            // AGREE type.
            if (NXPAuthenticationEnvironment.GAMANIA == authenticationEnvironment) {
                setLoginHistoryButtonVisibility(View.GONE)
            } else {
                setLoginHistoryButtonVisibility(View.VISIBLE)
                if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
                    setLoginHistoryButtonToRight()
                }
                setLoginHistoryClickListener {
                    NXPLoginHistoryDialog.newInstance(activity, NXPLoginHistoryAlertType.AGREE).showDialog(activity, "NPDialogBase")
                }
            }
        }

        // fromString may yield null; onBackPressed then takes its else branch, the same as
        // GENERAL_STATE.
        val accountMenuInitialState = bundle.getString("initialState")
        initialState = NUIAccountMenuDialog.AccountMenuInitialState.fromString(accountMenuInitialState)

        return binding.root
    }

    /**
     * Goes back to the state the menu was opened in. PLAYNOW_STATE and GAMANIA_STATE have their
     * own states; any other value, including null, goes to NUIAccountMenuInitialState.
     */
    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        when(initialState) {
            NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE -> {
                dialog.changeState(NUIAccountMenuPlayNowState())
            }
            NUIAccountMenuDialog.AccountMenuInitialState.GAMANIA_STATE -> {
                dialog.changeState(NUIAccountMenuGamaniaState())
            }
            else -> {
                dialog.changeState(NUIAccountMenuInitialState())
            }
        }
    }

    /**
     * Rebuilds the membership buttons with the new context; relies on createView having set
     * binding.
     */
    fun onConfigurationChanged(context: Context){
        with(binding.root as NUIAccountMenuChangeView){
           updateMembershipUI(context)
        }
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        with(binding.root as NUIAccountMenuChangeView){
            setCloseButtonClickListener(listener)
        }
    }

    /**
     * Shared callback for changeAccountWithProviderCode and signInWithPendingAuthenticationInfo,
     * so retry results take the same path as first attempts. hideProgress pairs with the
     * showProgress in both starters. MainScope dispatches the remaining work on the main thread.
     */
    private val loginListener: (NXToyResult) -> Unit = { loginResult: NXToyResult ->
        accountMenuDialog.hideProgress()

        MainScope().launch {
            if(loginResult.errorCode == NXToyErrorCode.SUCCESS.code){
                // Assumes a successful result is always a ToyLoginResult.
                val result = loginResult as ToyLoginResult

                // Runs before any alert or dispatch; it has an effect only in the play-now flow.
                deleteLocalCredential(activity)

                if (getShouldSendNexonPlayNxLog()) {
                    NXPNXLog.sendNXLog("TOY_NXPlay_Login_Success", NXPJsonUtil.toJsonString(mapOf("targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId)))
                }

                // When the activity is finishing or destroyed, no alert can be shown, so the
                // result is reported and the dialog closed at once.
                if(!isActivityAvailable(activity)){
                    dispatchResult(result)
                    return@launch
                }

                // Changed shows the success alert. Linked shows the link alert, in the play-now
                // flow only. Any other result type is dispatched without an alert.
                if(result.result.loginResultType == NXPSignInResultType.Changed.value){
                    showAccountChangeAlertDialog(result)
                } else if(result.result.loginResultType == NXPSignInResultType.Linked.value){
                    showAccountLinkAlertDialog(result)
                } else {
                    dispatchResult(result)
                }
            } else {
                handleSignInError(activity, loginResult)
            }
        }
    }

    /**
     * A view with no tag is logged and ignored, so no sign-in starts.
     */
    private fun changeAccount(tag: Any?) {
        if (tag == null) {
            ToyLog.e(Authentication.SHOW_ACCOUNT_MENU, "loginType Tag is null")
            return
        }
        val loginType = tag as Int

        // The selection is logged only for a valid login type, and only when the membership
        // argument lists the play login type.
        if (NXToyLoginType.isValidLoginType(loginType) && getShouldSendNexonPlayNxLog()) {
            val bodyMap = mapOf(
                "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                "toyaccesstype" to "accountsetting",
                "memtype" to loginType.toString())
            NXPNXLog.sendNXLog("TOY_NXPlay_Login_AuthType_Select", NXPJsonUtil.toJsonString(bodyMap))
        }

        changeAccountWithProviderCode(loginType)
    }

    /**
     * Stores the code before calling the delegate, so a later migration error can tell which
     * provider failed.
     */
    private fun changeAccountWithProviderCode(loginTypeProviderCode: Int) {
        accountMenuDialog.showProgress()
        lastTriedProviderCode = loginTypeProviderCode
        accountMenuDialog.loginViewDelegate.changeAccount(activity, lastTriedProviderCode, loginListener)
    }

    /**
     * Internal credential removal limited to the play-now flow.
     */
    internal fun deleteLocalCredential(activity: Activity) {
        if(initialState == NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE){
            NUIAuth.deleteLocalCredential(activity.applicationContext)
        }
    }

    /**
     * A null activity counts as unavailable, the same as a finishing or destroyed one.
     */
    internal fun isActivityAvailable(activity: Activity?): Boolean {
        if (activity == null) return false
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Reports to the listener first, then removes the primary-platform observer and dismisses the
     * dialog. It passes the same bound function reference that handleSignInError registers.
     */
    internal fun dispatchResult(result: NXToyResult) {
        listener?.onResult(result)
        accountMenuDialog.loginViewDelegate.removePrimaryPlatformChangeObserver(::onChangePrimaryPlatform)
        accountMenuDialog.dismiss()
    }

    /**
     * Reads the arguments afresh on each call. It returns false when the membership list is absent
     * or lacks the play login type.
     */
    internal fun getShouldSendNexonPlayNxLog(): Boolean {
        val membershipList = accountMenuDialog.arguments.getIntegerArrayList("membershipList") ?: emptyList()
        return NXToyLoginType.LoginTypeNexonPlay.value in membershipList
    }

    /**
     * Both the confirm button and cancelling the alert dispatch the result, so the dialog closes
     * once the user leaves the alert either way.
     */
    internal fun showAccountChangeAlertDialog(result: NXToyResult) {
        val confirm = localizedContext.getString(R.string.confirm)
        val successMessage = localizedContext.getString(R.string.npres_account_menu_desc_login_success)

        NUIAlertDialog(activity).apply {
            setMessage(successMessage)
            setPositiveButton(confirm) { dispatchResult(result) }
            setOnCancelListener { dispatchResult(result) }
            show()
        }
    }

    /**
     * Outside the play-now flow, a link result is dispatched with no alert.
     */
    internal fun showAccountLinkAlertDialog(result: NXToyResult) {
        if(initialState == NUIAccountMenuDialog.AccountMenuInitialState.PLAYNOW_STATE){
            val confirm = localizedContext.getString(R.string.confirm)
            val successMessage = localizedContext.getString(R.string.npres_nexon_account_link_completion_msg)

            NUIAlertDialog(activity).apply {
                setMessage(successMessage)
                setPositiveButton(confirm) { dispatchResult(result) }
                setOnCancelListener { dispatchResult(result) }
                show()
            }
        }else{
            dispatchResult(result)
        }
    }

    /**
     * A tag that is not a String, or is an empty string, leaves the click with no effect.
     */
    private val onLinkButtonClickListener = View.OnClickListener {
        val url = (if(it.tag is String) it.tag as String else "")
        if(url.isEmpty()) return@OnClickListener
        val title = localizedContext.getString(R.string.npres_auth_arena_terms_of_use_link)

        accountMenuDialog.loginViewDelegate.showTermsAndPrivacyPolicyWeb(activity, url, title)
    }

    /**
     * A skipped code returns silently. Progress is already hidden and the dialog stays open for
     * another choice.
     */
    internal fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        val authError = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)!!

        if(shouldSkipErrorPopup(authError)){
            ToyLog.dd("Skipped error popup. errorCode:${toyResult.errorCode}")
            return
        }

        when (authError) {
            // The observer is registered before the retry, so a primary-platform change during the
            // retry arms customSignInErrorHandler.
            AuthErrorCode.NeedToSelectPrimaryPlatform,
            AuthErrorCode.NeedToSelectPrimaryPlatformWithoutGuid
                -> {
                accountMenuDialog.loginViewDelegate.addPrimaryPlatformChangeObserver(::onChangePrimaryPlatform)
                signInWithPendingAuthenticationInfo(activity)
            }
            // These codes retry through the delegate with the pending authentication info. The
            // outcome comes back to loginListener, so a further error is routed here again.
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.MintRocketAccountDeletionInProgress,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedTurnstileVerification,
            AuthErrorCode.NeedToVerifyEmailForMSUWallet,
            AuthErrorCode.NeedToSelectPrimaryPlatformForAccountChange
                -> {
                signInWithPendingAuthenticationInfo(activity)
            }
            // The migration dialog receives the failed attempt's provider code. Its confirm
            // callback starts a new attempt with the migrated login type.
            AuthErrorCode.NeedToCreateArenaAccount
                -> {
                migrateLegacyToArenaAccount(toyResult)
            }
            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
            }
            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
            }
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree
                -> {
                showErrorPopup(toyResult)
            }
            // Dispatched with no popup, which ends the menu.
            AuthErrorCode.NsrrsCommonBlock
                -> {
                dispatchResult(toyResult)
            }
            // Handed to NXPBanUserHandler with no listener.
            AuthErrorCode.NsrrsBlockIdentityVerification
                -> {
                showBannedUserPopup(activity, toyResult)
            }
            else -> {
                // A handler armed after a primary-platform change is used for one error and then
                // cleared; otherwise the generic popup is shown.
                if(customSignInErrorHandler != null) {
                    customSignInErrorHandler!!.invoke(toyResult)
                    customSignInErrorHandler = null
                } else {
                    showErrorPopup(toyResult)
                }
            }
        }
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        NXPBanUserHandler(activity, null as NUILegacyListener?).onResult(result)
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        accountMenuDialog.showProgress()
        accountMenuDialog.loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    /**
     * A result of another type is only logged, so the user sees nothing.
     */
    private fun migrateLegacyToArenaAccount(result: NXToyResult) {
        if (result !is ToyLoginResult) {
            ToyLog.e(Authentication.SHOW_ACCOUNT_MENU, "[AccountMenuSelector] signInResult type is unexpected. resultClass:${result.javaClass.name}")
            return
        }

        // The first callback retries through changeAccountWithProviderCode, which shows progress
        // again; the second shows the error code and message in a popup.
        NUIAuth.showArenaMigrationDialog(
            activity, result, lastTriedProviderCode,
            { changeAccountWithProviderCode(NXToyLoginType.LoginTypeNXArena.value) },
            { errorCode, errorMessage ->  showErrorPopup(errorCode, errorMessage)}
         )
    }

    /**
     * A Linked result whose terms were not all agreed gets its own alert; confirming or cancelling
     * signs out and dispatches a logout result. Every other result falls through to the
     * code-and-message popup.
     */
    private fun showErrorPopup(result: NXToyResult) {
        if(result is ToyLoginResult) {
            val linkResult = result.result
            val termsAgree = linkResult.termsAgree

            if(NXPSignInResultType.Linked.value == linkResult.loginResultType && !NXPTermsManager.getInstance().didCheckAllTerms(termsAgree)){
                NUIAlertDialog(activity).apply {
                    setMessage(localizedContext.getString(R.string.npres_account_link_additional_terms_agreement_fail_message))
                    setPositiveButton(localizedContext.getString(R.string.confirm)) { internalSignOutAndDispatch() }
                    setOnCancelListener { internalSignOutAndDispatch() }
                    show()
                }
                return
            }
        }

        showErrorPopup(result.errorCode, result.errorText)
    }

    private fun onChangePrimaryPlatform(primaryPlatformType: String) {
        // The installed handler logs the failure and shows a retry alert; confirming or cancelling
        // signs out and dispatches.
        customSignInErrorHandler = { signInResult ->
            ToyLog.e(Authentication.AUTHENTICATION, "primaryPlatform did changed. but signIn failed. errorCode:${signInResult.errorCode} errorMessage:${signInResult.errorText}")
            NUIAlertDialog(activity).apply {
                setMessage(localizedContext.getString(R.string.npres_login_retry_message))
                setPositiveButton(localizedContext.getString(R.string.confirm)) { internalSignOutAndDispatch() }
                setOnCancelListener { internalSignOutAndDispatch() }
                show()
            }
        }
    }


    /**
     * Example: code 1234 with message "Failed" shows "Failed(1234)", while the not-verified code
     * shows only the message. The popup has no callback, so the dialog stays open.
     */
    private fun showErrorPopup(errorCode: Int, errorMessage: String) {
        val message = errorMessage + if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) "" else "($errorCode)"

        NUIAlertDialog(activity).apply {
            setMessage(message)
            setPositiveButton(localizedContext.getString(R.string.confirm), null)
            show()
        }
    }

    /**
     * These two codes leave the user on the screen with no popup; every other code is handled.
     */
    private fun shouldSkipErrorPopup(errorCode: AuthErrorCode): Boolean {
        return when (errorCode) {
            AuthErrorCode.NoActionRequired,
            AuthErrorCode.CanceledNexonPlayAppInstall
                -> true
            else -> false
        }
    }

    /**
     * Confirm opens the reset-password view, and a non-null exception from it is shown with its
     * code. Cancel only closes the alert.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_title))
            setMessage(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_description))
            setPositiveButton(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_reset_password)) {
                NUIAuth.showResetPasswordViewForSModeUser(activity) { exception ->
                    if (exception != null) { showErrorPopup(exception.code, exception.message) }
                }
            }
            setNegativeButton(localizedContext.getString(R.string.npres_auth_arena_password_reset_required_cancel), null)
            show()
        }
    }

    /**
     * Same flow as the password-reset alert, but confirm opens the other reset-password view.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_title))
            setMessage(localizedContext.getString(R.string.npres_auth_arena_reactivation_required))
            setPositiveButton(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_reactivate)) {
                NUIAuth.showResetPasswordViewForNModeUser(activity) { exception ->
                    if (exception != null) { showErrorPopup(exception.code, exception.message) }
                }
            }
            setNegativeButton(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_cancel), null)
            show()
        }
    }

    /**
     * After sign-out completes, it dispatches a success code tagged Logout with empty texts, so
     * the listener sees a logout and the dialog closes.
     */
    private fun internalSignOutAndDispatch() {
        NUIAuth.internalSignOut {
            dispatchResult(NXToyResult(AuthErrorCode.Success.value, "",  "", NXToyRequestTag.Logout.value))
        }
    }
}
