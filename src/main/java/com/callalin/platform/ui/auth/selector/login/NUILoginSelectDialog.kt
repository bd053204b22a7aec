/*
 * Shows a login-provider selection dialog, starts a sign-in with the chosen provider code and
 * hands exactly one result back to the caller's listener. Arguments packed by newInstance drive
 * the layout in createView, and a button tap goes through onClick into signInWithProviderCode,
 * which calls either the injected override or the view delegate. Every sign-in reports to
 * loginListener, which dispatches success or sends failures through handleSignInError to popups,
 * retries, migration or a direct result. The isSignInInProgress and isSingleProviderProvided flags
 * are shared by these paths; they decide whether teardown reports a cancel and whether a failure
 * closes the dialog.
 */
package com.callalin.platform.ui.auth.selector.login

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog
import com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Acts as both the progress host and the click listener for the selection view, so the progress
 * overlay and the provider buttons are driven from this one object.
 */
internal class NUILoginSelectDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>,
    NUILoginSelectView.NUILoginButtonClickListener {

    companion object {
        const val TAG = "NUILoginSelectDialog"
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_MEMBERSHIP_INFO = "useMembershipInfo"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        /**
         * Puts plain settings into the arguments Bundle, while the delegate, listener and optional
         * sign-in override are assigned directly as fields on the new instance.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            formerLoginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener,
            signInOverride: ((Activity, Int, (NXToyResult) -> Unit) -> Unit)? = null,
        ): NUILoginSelectDialog {
            // putIntegerArrayList needs an ArrayList, so the incoming List is copied into one.
            val membershipList = ArrayList(useMembershipList)
            val args = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                putIntegerArrayList(KEY_MEMBERSHIP_INFO, membershipList)
                putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)
            }
            return NUILoginSelectDialog().apply {
                arguments = args
                this.loginViewDelegate = loginViewDelegate
                this.resultListener = resultListener
                this.signInOverride = signInOverride
            }
        }
    }

    /**
     * Full-size overlay that starts hidden; the binding adds it on top of the selection layout, so
     * showing progress covers the buttons.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(getActivity()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    /**
     * Inflated once on first use, and the progress overlay is added to its root at that point;
     * later code casts the root to NUILoginSelectView, so the layout root must be that view.
     */
    internal val binding: NuiLoginSelectViewLightBinding by lazy {
        NuiLoginSelectViewLightBinding.inflate(LayoutInflater.from(getActivity()), null, false).apply {
            (root as ViewGroup).addView(progressView)
        }
    }

    /**
     * Set to true just before a sign-in call and cleared in loginListener; while it is true,
     * teardown does not report a user cancel.
     */
    private var isSignInInProgress = false
    /**
     * True when exactly one provider was given; failures then close the dialog or dispatch a
     * result instead of returning to the selection screen.
     */
    private var isSingleProviderProvided = false
    private var resultListener: NUILegacyListener? = null
    private var signInOverride: ((Activity, Int, (NXToyResult) -> Unit) -> Unit)? = null
    /**
     * Remembered so the migration dialog knows which provider the failed attempt used.
     */
    private var lastTriedProviderCode = 0

    /**
     * Sign-in request deferred until onResume()
     */
    private var immediatelySignInBlock: (() -> Unit)? = null

    /**
     * Must be assigned by newInstance before createView or any sign-in, or the first access
     * throws.
     */
    private lateinit var loginViewDelegate: NUILoginViewDelegate

    /**
     * The deferred sign-in runs only once the dialog is resumed, and it is cleared afterwards so a
     * later resume does not start it again.
     */
    override fun onResume() {
        super.onResume()
        getActivity().window.setLocalFocus(true, true)
        immediatelySignInBlock?.invoke()
        immediatelySignInBlock = null
    }

    /**
     * The listener is cleared before it is called, so a cancel result is sent at most once and
     * cannot follow a result that dispatchSignInResult has already sent.
     */
    override fun dispatchResultOnTeardown() {
        if (isSignInInProgress.not()) {
            resultListener?.run {
                resultListener = null
                onResult(createUserCancelResult())
            }
        }
    }

    /**
     * Builds the layout from the arguments; a missing membership list is treated as empty, which
     * leaves no provider to auto-select.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val membershipList = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: listOf()
        val formerLoginType = arguments.getInt(KEY_FORMER_LOGIN_TYPE)

        val authenticationEnvironment = NXPService.getAuthenticationEnvironment()
        // Two environments force the title image on or off whatever the caller passed; for example
        // KRPC shows the image even when the CI flag is false, and any other environment follows
        // that flag.
        val showCITitleImage: Boolean = when (authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> false
            NXPAuthenticationEnvironment.KRPC, NXPAuthenticationEnvironment.TPA -> true
            else -> arguments.getBoolean(KEY_USE_NEXON_CI)
        }

        return (binding.root as NUILoginSelectView).apply {
            if (showCITitleImage) {
                setTitleTextVisibility(View.GONE)
                setTitleImageVisibility(View.VISIBLE)
            } else {
                setTitleText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.nplogin_login))
            }
            setDescriptionText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.np_login_guide_msg))
            setMembershipList(membershipList)
            setFormerLoginType(formerLoginType)
            updateMembershipUI(getActivity())
            // Terms and privacy links are wired only in this one environment.
            if (NXPAuthenticationEnvironment.ARENA == authenticationEnvironment) {
                setTermsAndPrivacyPolicy(termsAndPrivacyPolicyLinkButtonClickListener)
            }
            setOnLoginButtonClickListener(this@NUILoginSelectDialog)
            setOnCloseButtonClickListener { onBackPressed() }
            // The login-history button is hidden in the environment that also forces the title
            // image off; in every other environment it is shown and optionally aligned right.
            if (NXPAuthenticationEnvironment.GAMANIA == authenticationEnvironment) {
                setLoginHistoryButtonVisibility(View.GONE)
            } else {
                setLoginHistoryButtonVisibility(View.VISIBLE)
                if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
                    setLoginHistoryButtonToRight()
                }
                setOnHistoryRequestClickListener(loginHistoryClickListener)
            }

            // For example, a list holding only one code makes the dialog sign in with that code on
            // resume without a tap; an empty list or two or more codes wait for the user.
            if (membershipList.size == 1) {
                isSingleProviderProvided = true
                immediatelySignInBlock = {
                    signInWithProviderCode(membershipList[0])
                }
            }
        }
    }

    override fun onBackPressed() {
        // Blocking back here keeps the dialog from closing, and teardown from reporting a cancel,
        // while a sign-in request is still running.
        if (isShowingProgress()) {
            // ignore back button pressed while progress is shown
            return
        }
        super.onBackPressed()
    }

    /**
     * The provider buttons are laid out again for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (binding.root as NUILoginSelectView).updateMembershipUI(getActivity())
    }

    /**
     * Taps are ignored while progress is shown, which keeps a second sign-in from starting on top
     * of the first.
     */
    override fun onClick(tag: String) {
        if (isShowingProgress()) {
            ToyLog.d(Authentication.AUTHENTICATION, "Another Login operation is in progress..")
            return
        }
        // A tag that is not a number leaves the LoginTypeNotLogined value, which then faces the
        // same validity checks as any other code.
        var providerCode = NXToyLoginType.LoginTypeNotLogined.value
        try {
            providerCode = tag.toInt()
        } catch (e: Exception) {
            ToyLog.d(Authentication.AUTHENTICATION, "tag is not number type. exception:$e")
        }

        // The selection event is logged only for a valid code and only when the membership list
        // contains the play login type.
        if (NXToyLoginType.isValidLoginType(providerCode) && shouldSendNexonPlayNxLog) {
            NXPNXLog.sendNXLog(
                "TOY_NXPlay_Login_AuthType_Select", NXPJsonUtil.toJsonString(
                    mapOf(
                        "targettoyserviceid" to NXPApplicationConfigManager.getInstance().getServiceId(),
                        "toyaccesstype" to "login",
                        "memtype" to providerCode.toString()
                    )
                )
            )
        }

        signInWithProviderCode(providerCode)
    }

    /**
     * An invalid code is only logged: no flag, progress or layout change happens. A valid code
     * marks the sign-in as running, shows progress, hides the buttons and records the code before
     * the call, so the listener can undo that state whatever the outcome.
     */
    private fun signInWithProviderCode(providerCode: Int) {
        if (NXToyLoginType.isValidLoginType(providerCode).not()) {
            ToyLog.d(
                Authentication.AUTHENTICATION, "login type is invalid!! " +
                        "${"loginType"}:$providerCode"
            )
            return
        }

        isSignInInProgress = true
        showProgress()
        (binding.root as NUILoginSelectView).setLoginSelectLayoutVisibility(View.GONE)
        lastTriedProviderCode = providerCode

        // A non-null override passed to newInstance replaces the delegate's loginWithType for
        // every sign-in, retries included.
        val login: (Activity, Int, (NXToyResult) -> Unit) -> Unit =
            signInOverride ?: loginViewDelegate::loginWithType
        login.invoke(
            getActivity(),
            providerCode,
            loginListener,
        )
    }

    /**
     * Flags and progress are reset before the coroutine starts, so a later onBackPressed is no
     * longer blocked by the progress check. Success is logged when needed and dispatched, which
     * also dismisses the dialog.
     */
    private val loginListener: (NXToyResult) -> Unit = { result: NXToyResult ->
        isSignInInProgress = false
        hideProgress()
        MainScope().launch {
            if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                if (shouldSendNexonPlayNxLog) {
                    NXPNXLog.sendNXLog(
                        "TOY_NXPlay_Login_Success", NXPJsonUtil.toJsonString(
                            mapOf(
                                "targettoyserviceid" to NXPApplicationConfigManager.getInstance().getServiceId()
                            )
                        )
                    )
                }
                dispatchSignInResult(result)
            } else {
                // Result is NOT success, show login select view
                val activity = getActivity()
                val dialogView = getView()
                val loginSelectView = binding.root as? NUILoginSelectView
                if (activity != null && dialogView != null && loginSelectView != null) {
                    dialogView.visibility = View.VISIBLE
                    loginSelectView.apply {
                        setLoginSelectLayoutVisibility(View.VISIBLE)
                    }
                    handleSignInError(activity, result)
                } else {
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Returns without dismissing when the listener is already null, so a second call neither
     * delivers a result nor dismisses the dialog again.
     */
    internal fun dispatchSignInResult(result: NXToyResult) {
        val listener = resultListener ?: return
        resultListener = null
        listener.onResult(result)
        dismiss()
    }

    /**
     * Maps the integer code to an AuthErrorCode and routes it: skipped codes close quietly, block
     * and ban codes get special handling, pending-auth codes retry, and any code not listed falls
     * through to the generic popup. Single-provider mode closes the dialog for skipped codes and
     * identity bans, because there is no selection screen to return to.
     */
    internal fun handleSignInError(activity: Activity, toyResult: NXToyResult) {
        val errorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)!!
        if (shouldSkipErrorPopup(errorCode)) {
            ToyLog.dd("Skipped error popup. errorCode:${toyResult.errorCode}")
            if (isSingleProviderProvided) {
                dismiss()
            }
            return
        }
        when (errorCode) {
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, toyResult)
                if (isSingleProviderProvided) {
                    dismiss()
                }
                return
            }
            // This block is returned to the caller as the sign-in result, which also dismisses the
            // dialog.
            AuthErrorCode.NsrrsCommonBlock -> {
                dispatchSignInResult(toyResult)
                return
            }
            // All these codes retry through the delegate's pending-authentication sign-in,
            // reporting to the same loginListener.
            AuthErrorCode.UsingNpsnUserNeedResolve,
            AuthErrorCode.WithdrawalProcessingByTheUser,
            AuthErrorCode.NeedAuth,
            AuthErrorCode.ArenaAuthNeedEmailVerification,
            AuthErrorCode.NeedToSwapWithCfToken,
            AuthErrorCode.NeedTurnstileVerification,
            AuthErrorCode.NeedToVerifyEmailForMSUWallet,
            AuthErrorCode.MintRocketAccountDeletionInProgress -> {
                signInWithPendingAuthenticationInfo(activity)
                return
            }
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(toyResult)
                return
            }
            AuthErrorCode.AuthBannedUser,
            AuthErrorCode.NeedChannelingAgree -> {
                showErrorPopup(activity, toyResult)
                return
            }
            AuthErrorCode.ArenaAuthPasswordResetRequired -> {
                handleArenaPasswordResetError(activity)
                return
            }
            AuthErrorCode.ArenaAuthReactivationRequired -> {
                handleArenaReactivationError(activity)
                return
            }
            else -> {
                // All other cases handled below.
            }
        }
        showErrorPopup(activity, toyResult)
    }

    /**
     * When migration goes ahead, the dialog signs in again with the LoginTypeNXArena code; a
     * migration error is shown through the generic popup.
     */
    private fun migrateLegacyToArenaAccount(toyResult: NXToyResult) {
        val activity = getActivity()
        NUIAuth.showArenaMigrationDialog(
            activity,
            toyResult,
            lastTriedProviderCode,
            { signInWithProviderCode(NXToyLoginType.LoginTypeNXArena.value) },
            { errorCode, message -> showErrorPopup(getActivity(), errorCode, message) }
        )
    }

    /**
     * Read from the arguments on every access, so it matches the list the dialog was created with.
     */
    internal val shouldSendNexonPlayNxLog: Boolean
        get() {
            val membershipList = arguments.getIntegerArrayList(KEY_MEMBERSHIP_INFO) ?: listOf()
            return membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)
        }

    private fun shouldSkipErrorPopup(errorCode: AuthErrorCode): Boolean {
        return when (errorCode) {
            AuthErrorCode.NoActionRequired, AuthErrorCode.CanceledNexonPlayAppInstall -> true
            else -> false
        }
    }

    /**
     * Cancel only closes the alert and leaves the selection screen in place; a reset error falls
     * back to the generic popup.
     */
    private fun handleArenaPasswordResetError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_title))
            setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_description))
            setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_reset_password)) {
                NUIAuth.showResetPasswordViewForSModeUser(activity) { e ->
                    e?.let { showErrorPopup(activity, it.code, it.message) }
                }
            }
            setNegativeButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_password_reset_required_cancel), null)
        }.show()
    }

    /**
     * Behaves like the password-reset alert, but opens the reactivation flow instead.
     */
    private fun handleArenaReactivationError(activity: Activity) {
        NUIAlertDialog(activity).apply {
            setTitle(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_title))
            setMessage(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required))
            setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_reactivate)) {
                NUIAuth.showResetPasswordViewForNModeUser(activity) { e ->
                    e?.let { showErrorPopup(activity, it.code, it.message) }
                }
            }
            setNegativeButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_reactivation_required_cancel), null)
        }.show()
    }

    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        showErrorPopup(activity, result.errorCode, result.errorText)
    }

    /**
     * For example, message "Failed" with code 1234 is shown as "Failed(1234)", while
     * NotVerifiedKrpcUser shows only the text. Both confirm and cancel call handleSingleProvider,
     * so single-provider mode always ends with a result.
     */
    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        val message = if (errorCode == AuthErrorCode.NotVerifiedKrpcUser.value) {
            errorMessage
        } else {
            "$errorMessage($errorCode)"
        }
        NUIAlertDialog(activity).apply {
            setMessage(message)
            setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm)) {
                handleSingleProvider(errorCode, errorMessage)
            }
            setOnCancelListener {
                handleSingleProvider(errorCode, errorMessage)
            }
        }.show()
    }

    /**
     * The error text fills both message fields of the result; in multi-provider mode nothing is
     * sent and the user can pick again.
     */
    private fun handleSingleProvider(errorCode: Int, errorMessage: String) {
        if (isSingleProviderProvided) {
            val result = ToyLoginResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.Login.value)
            dispatchSignInResult(result)
        }
    }

    /**
     * The ban handler gets no listener, so its outcome never reaches this dialog's result
     * listener.
     */
    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        val banHandler = NXPBanUserHandler(activity, null as NUILegacyListener?)
        banHandler.onResult(result)
    }

    /**
     * Qualified with super<NUIProgressView> so the overlay held in progressView does the work.
     */
    override fun showProgress() {
        super<NUIProgressView>.showProgress()
    }

    override fun hideProgress() {
        super<NUIProgressView>.hideProgress()
    }

    override fun isShowingProgress(): Boolean = super<NUIProgressView>.isShowingProgress()

    /**
     * Sets the same in-progress state as a normal sign-in, so back presses, taps and teardown
     * cancels are held off until loginListener runs.
     */
    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        isSignInInProgress = true
        showProgress()
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity, loginListener)
    }

    /**
     * The localized cancel text fills both message fields, tagged as a Login request like the
     * other results built here.
     */
    private fun createUserCancelResult(): NXToyResult {
        val canceledMessage = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)
        return ToyLoginResult(
            NXToyErrorCode.LOGIN_USER_CANCELED.code,
            canceledMessage, canceledMessage, NXToyRequestTag.Login.value
        )
    }

    /**
     * Opens the login-history dialog in AGREE mode on top of the current activity.
     */
    private val loginHistoryClickListener: View.OnClickListener = View.OnClickListener {
        NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.AGREE)
            .showDialog(getActivity(), "NPDialogBase")
    }

    /**
     * The clicked view's tag must be a non-empty String; it is passed to the delegate together
     * with the localized terms-of-use link.
     */
    private val termsAndPrivacyPolicyLinkButtonClickListener: View.OnClickListener = View.OnClickListener { view ->
        val tag = view.tag as? String
        if (tag != null && !tag.isEmpty()) {
            val arenaTermsOfUseUrl = NUILocaleManager.localizedContext(applicationContext)
                .getString(R.string.npres_auth_arena_terms_of_use_link)
            loginViewDelegate.showTermsAndPrivacyPolicyWeb(getActivity(), tag, arenaTermsOfUseUrl)
        }
    }
}
