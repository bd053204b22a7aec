/*
 * Runs the account-switch flow behind an account menu dialog. requestSignIn records the provider
 * of the current session and the requested provider, then asks the login view delegate to change
 * accounts, and every answer comes back through handleSignInResult. A success is published to
 * loginResult, sometimes only after a confirmation dialog closes. A failure is mapped to an
 * AuthErrorCode and then retried with pending authentication info, shown as an alert, or handed to
 * the ban or Arena migration handlers. isLoading is set true before each async call and false when
 * its callback arrives, and loginViewDelegate must be assigned before any sign-in starts.
 */
package com.callalin.platform.ui.auth.accountmenu.util

import android.app.Activity
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuDialogModel {

    /**
     * True while a delegate sign-in or an internal sign-out is pending; handleSignInResult and the
     * sign-out callback clear it.
     */
    val isLoading = ObservableBoolean(false)
    /**
     * Observers receive the final outcome here: a successful login, a NsrrsCommonBlock failure, or
     * a synthetic logout success.
     */
    val loginResult = ObservableField<ToyLoginResult?>()
    /**
     * Session provider before the current attempt, used to pick the PlayNow cleanup, the link
     * dialog, the guest-id cleanup and the Gamania message; it reads not-logged-in until
     * requestSignIn runs.
     */
    private var initialProviderCode = NXToyLoginType.LoginTypeNotLogined.value
    /**
     * Provider asked for in the latest requestSignIn; the Arena migration dialog also receives it.
     */
    private var lastTriedProviderCode = initialProviderCode
    /**
     * lateinit, so using it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var loginViewDelegate: NUILoginViewDelegate

    fun requestSignIn(activity: Activity, loginType: NXToyLoginType) {
        isLoading.set(true)
        // Read before changeAccount so it describes the account being left; retries with pending
        // authentication info do not refresh it.
        initialProviderCode = NXToySessionManager.getInstance().getSession().type
        lastTriedProviderCode = loginType.value
        loginViewDelegate.changeAccount(activity, loginType.value) { result ->
            handleSignInResult(activity, result)
        }
    }

    private fun handleSignInResult(activity: Activity, result: NXToyResult) {
        isLoading.set(false)
        // Both the success code and the ToyLoginResult type are required; a success code on any
        // other result type goes to error handling.
        if (NXToyErrorCode.SUCCESS.value == result.errorCode && result is ToyLoginResult) {
            // After any success that started from a PlayNow session, the local credential is
            // deleted before the result type is even examined.
            if (NXToyLoginType.LoginTypePlayNow.value == initialProviderCode) {
                NUIAuth.deleteLocalCredential(activity.applicationContext)
            }
            when (result.result.loginResultType) {
                NXPSignInResultType.Changed.value -> {
                    showAccountChangeAlertDialog(activity, result)
                }
                NXPSignInResultType.Linked.value -> {
                    // Linking away from PlayNow publishes the result only once the completion
                    // dialog is confirmed or cancelled.
                    if (NXToyLoginType.LoginTypePlayNow.value == initialProviderCode) {
                        showAccountLinkAlertDialog(activity, result)
                    } else {
                        // Example: a guest session that links a Beanfun account drops the stored
                        // guest user id before the result is published.
                        if (NXToyLoginType.LoginTypeBeanfun.value == lastTriedProviderCode && NXToyLoginType.LoginTypeGuest.value == initialProviderCode) {
                            NUIAuth.deleteGuestUserId()
                        }
                        loginResult.set(result)
                    }
                }
                else -> loginResult.set(result)
            }
        } else {
            handleSignInError(activity, result)
        }
    }

    private fun handleSignInError(activity: Activity, result: NXToyResult) {
        // The int code is mapped to the enum; codes with no matching branch fall to the generic
        // popup.
        when (AuthErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode)) {
            // The retry sends its answer back into handleSignInResult, so a repeated NeedAuth
            // answer triggers another retry.
            AuthErrorCode.NeedAuth, AuthErrorCode.WithdrawalProcessingByTheUser -> {
                signInWithPendingAuthenticationInfo(activity)
            }
            AuthErrorCode.UsingNpsnUserNeedResolve -> {
                handleNeedResolvingError(activity)
            }
            AuthErrorCode.NsrrsBlockIdentityVerification -> {
                showBannedUserPopup(activity, result)
            }
            AuthErrorCode.NsrrsCommonBlock -> {
                // This block is published to observers rather than shown as an alert here.
                loginResult.set(result as ToyLoginResult)
            }
            AuthErrorCode.NeedToCreateArenaAccount -> {
                migrateLegacyToArenaAccount(activity, result)
            }
            else -> {
                showErrorPopup(activity, result)
            }
        }
    }

    private fun signInWithPendingAuthenticationInfo(activity: Activity) {
        isLoading.set(true)
        loginViewDelegate.signInWithPendingAuthenticationInfo(activity) { result ->
            handleSignInResult(activity, result)
        }
    }

    private fun showErrorPopup(activity: Activity, result: NXToyResult) {
        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        val errorCode = result.errorCode
        val errorMessage = result.errorText
        if (result is ToyLoginResult) {
            val loginResult = result.result
            val alreadyAgree = loginResult.termsAgree
            // A Linked result whose terms agreement fails the all-terms check gets a dedicated
            // message instead of the generic error text.
            if (NXPSignInResultType.Linked.value == loginResult.loginResultType && NXPTermsManager.getInstance().didCheckAllTerms(alreadyAgree).not()) {
                val confirmMessage = localizedContext.getString(R.string.confirm)
                val alertMessage = localizedContext.getString(R.string.npres_account_link_additional_terms_agreement_fail_message)
                NUIAlertDialog(activity).apply {
                    setMessage(alertMessage)
                    setPositiveButton(confirmMessage) {
                        // Confirming or cancelling both sign out, so the user cannot keep the
                        // linked session without the required terms.
                        internalSignOutAndDispatch()
                    }
                    setOnCancelListener {
                        internalSignOutAndDispatch()
                    }
                    show()
                }
                return
            }
        }
        showErrorPopup(activity, errorCode, errorMessage)
    }

    private fun showErrorPopup(activity: Activity, errorCode: Int, errorMessage: String) {
        // Example: errorMessage "Network error" with errorCode 5 gives "Network error(5)".
        val alertMessage = errorMessage + "($errorCode)"
        val confirmMessage = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm)
        NUIAlertDialog(activity).apply {
            setMessage(alertMessage)
            // Closing this dialog sets nothing, so loginResult keeps its previous value.
            setPositiveButton(confirmMessage) {}
            show()
        }
    }

    private fun handleNeedResolvingError(activity: Activity) {
        // A message is shown only when the environment is GAMANIA and the session before the
        // attempt was a guest; every other case retries with pending authentication info.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.getAuthenticationEnvironment() && NXToyLoginType.LoginTypeGuest.value == initialProviderCode)  {
            val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
            val alreadyExistMessage = localizedContext.getString(R.string.npres_beanfun_account_already_exist_game_data)
            val linkMessage = localizedContext.getString(R.string.npres_link_another_beanfun_account)
            val alertMessage = alreadyExistMessage + "\n" + linkMessage
            val confirmMessage = localizedContext.getString(R.string.confirm)
            NUIAlertDialog(activity).apply {
                setMessage(alertMessage)
                setPositiveButton(confirmMessage) {}
                show()
            }
        } else {
            signInWithPendingAuthenticationInfo(activity)
        }
    }

    private fun migrateLegacyToArenaAccount(activity: Activity, result: NXToyResult) {
        // On success the sign-in restarts with the NXArena provider, and that call re-reads the
        // session into initialProviderCode; on failure the code and message go to the plain error
        // popup.
        NUIAuth.showArenaMigrationDialog(
            activity = activity,
            result = result,
            lastTriedProviderCode = lastTriedProviderCode,
            successCallback = { requestSignIn(activity, NXToyLoginType.LoginTypeNXArena) },
            failCallback = { errorCode, errorMessage -> showErrorPopup(activity, errorCode, errorMessage) }
        )
    }


    private fun showAccountChangeAlertDialog(activity: Activity, result: ToyLoginResult) {
        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        val confirmMessage = localizedContext.getString(R.string.confirm)
        val alertMessage = localizedContext.getString(R.string.npres_account_menu_desc_login_success)
        NUIAlertDialog(activity).apply {
            setMessage(alertMessage)
            // Confirm and cancel publish the same result, so it is delivered however the dialog
            // closes.
            setPositiveButton(confirmMessage) {
                loginResult.set(result)
            }
            setOnCancelListener {
                loginResult.set(result)
            }
            show()
        }
    }

    private fun showAccountLinkAlertDialog(activity: Activity, result: ToyLoginResult) {
        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)
        val confirmMessage = localizedContext.getString(R.string.confirm)
        val alertMessage = localizedContext.getString(R.string.npres_nexon_account_link_completion_msg)
        NUIAlertDialog(activity).apply {
            setMessage(alertMessage)
            // As with the change dialog, either way of closing delivers the result.
            setPositiveButton(confirmMessage) {
                loginResult.set(result)
            }
            setOnCancelListener {
                loginResult.set(result)
            }
            show()
        }
    }

    private fun showBannedUserPopup(activity: Activity, result: NXToyResult) {
        // A null listener is passed, and loginResult is not set on this path.
        NXPBanUserHandler(activity, null as NUILegacyListener?).onResult(result)
    }

    private fun internalSignOutAndDispatch() {
        isLoading.set(true)
        // isLoading stays true until the sign-out callback runs.
        NUIAuth.internalSignOut {
            isLoading.set(false)
            // A success code with the Logout request tag lets observers treat this as a completed
            // sign-out rather than a login.
            loginResult.set(ToyLoginResult(AuthErrorCode.Success.value, "", "", NXToyRequestTag.Logout.value))
        }
    }

}
