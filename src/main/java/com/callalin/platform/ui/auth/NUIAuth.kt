/*
 * Exposes a singleton of static entry points that drive the UI-level sign-in account flows:
 * signing out, deleting accounts, agreeing to added terms, parental identity checks, migration and
 * password dialogs. Sign-out runs a fixed chain of steps: signOut may show a confirmation dialog
 * and then calls internalSignOut. That calls requestSignOut, which posts the logout request and
 * clears auth info, and then disconnectAuthProvider. Most methods read shared state from the
 * NXToySessionManager singleton, and several read the lateinit applicationContext, which must be
 * assigned before they run. Results return through callbacks, with failures turned into NUIError;
 * toUiError maps a success code to null.
 */
package com.callalin.platform.ui.auth

import android.app.Activity
import android.content.Context
import android.view.View
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXActivityUtil
import com.callalin.core.util.NXCollectionsUtil
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.auth.playnow.NXPLocalCredential
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.account.NUIAccountDeletionAlertInfo
import com.callalin.platform.ui.auth.account.NUIAccountFactory
import com.callalin.platform.ui.auth.account.NUIAccountIDFindable
import com.callalin.platform.ui.auth.account.NUIAccountPasswordFindable
import com.callalin.platform.ui.auth.account.NUIAccountSignUpAvailable
import com.callalin.platform.ui.auth.account.view.NXPAccountDeletionAlertDialog
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationDialog
import com.callalin.platform.ui.auth.provider.NXPProviderManager
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaChangePasswordDialog
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaResetPasswordDialog
import com.callalin.platform.ui.auth.provider.guest.NXPGuest
import com.callalin.platform.ui.auth.provider.playnow.NXPPlayNow
import com.callalin.platform.ui.auth.sns.NXPSNSManager
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.listener.NUIAlertDialogCallback
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.NXPPolicyManager
import com.callalin.platform.ui.util.NUIBindingAdapter
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.request.NXPSendEmailForUnprotectNUserRequest
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object NUIAuth {

    /**
     * Assigned when the SDK starts (GameScaleSDKInitializer); sign-out, the provider disconnect and
     * the deprecated reset-password dialogs read it.
     */
    lateinit var applicationContext: Context

    /**
     * Callers get exactly one of these two calls per verifyParentalIdentity run. onSuccess
     * receives the key from the identity page; onFailure receives either a guard error or a mapped
     * verification error, and only after the user closes a confirm dialog.
     */
    interface VerifyParentalIdentityCallback {
        fun onSuccess(iivKey: String)
        fun onFailure(error: NUIError)
    }

    /**
     * The function to sign out.
     *
     * @param callback The callback for result. Receives null on success, otherwise the error.
     */
    @JvmStatic
    @JvmOverloads
    fun signOut(
        activity: Activity,
        shouldShowAlertPopup: Boolean = NXPApplicationConfigManager.getInstance().logoutPopupEnabled,
        callback: (NUIError?) -> Unit,
    ) {
        // Strings are resolved through the localized wrapper of the application context, so they
        // follow the SDK's locale rather than the activity's own configuration.
        val localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)

        val loginType = NXToySessionManager.getInstance().session.type

        // A PlayNow session cannot sign out here. The callback gets Unsupported at once, with no
        // dialog and no logout request.
        if (NXToyLoginType.LoginTypePlayNow.value == loginType) {
            NUIError(AuthErrorCode.Unsupported.value,
                localizedContext.getString(R.string.npres_unsupported_when_logged_in_playnow))
                .also { callback.invoke(it) }
            return
        }

        // The dialog is shown only when the activity is still running and the popup flag is on.
        // The flag defaults to the app config value read at each call. In every other case the
        // sign-out runs straight away without asking the user.
        if (!NXActivityUtil.isNotRunningActivity(activity) && shouldShowAlertPopup) {
            val maskedEmailId = NXToySessionManager.getInstance().session.maskedEmailId
            // The message is the login-type label built from the session type and masked email,
            // then a blank line, then the localized logout question.
            val dialogLoginType =
                NUIBindingAdapter.getLoginTypeFormatText(
                    applicationContext,
                    loginType,
                    maskedEmailId
                ) + "\n\n"
            val messageLines = dialogLoginType + localizedContext.getString(R.string.npres_logout_question)

            // The dialog is built and shown on the UI thread, so callers may invoke signOut from
            // any thread.
            activity.runOnUiThread {
                NUIAlertDialog(activity).apply {
                    setMessage(messageLines)
                    setPositiveButton(localizedContext.getString(R.string.confirm), object
                        :
                        NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            // Only the confirm button leads to an actual sign-out. Its result,
                            // null or an error, is passed straight through.
                            internalSignOut { callback.invoke(it) }
                        }
                    })
                    setNegativeButton(localizedContext.getString(R.string.npres_cancel), object
                        :
                        NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            // The negative button and the cancel listener report the same
                            // LOGOUT_USER_CANCELED error, so callers cannot tell a tap on Cancel
                            // from a back-press or outside touch.
                            callback.invoke(
                                NUIError(NXToyErrorCode.LOGOUT_USER_CANCELED.value,
                                    localizedContext.getString(R.string.npres_logout_cancel_message)),
                            )
                        }
                    })
                    setOnCancelListener {
                        callback.invoke(
                            NUIError(NXToyErrorCode.LOGOUT_USER_CANCELED.value,
                                localizedContext.getString(R.string.npres_logout_cancel_message)),
                        )
                    }
                }.also { it.show() }
            }
        } else {
            internalSignOut { callback.invoke(it) }
        }
    }

    /**
     * Terms agreement should be requested to the user if there is an additional terms after login.
     */
    @JvmStatic
    fun agreeTermsIfHasAdditionalTerms(
        activity: Activity,
        termsList: List<NXToyTerm>,
        listener: NUILegacyListener
    ) {
        // Holds the NP token that the second lambda passed to checkAdditionalTermsFromEnterToy may
        // deliver. getAndSet(null) below reads it once and clears it, so the token goes into a
        // single user update and a later success does not reuse a stale value.
        val atomicReferenceNPToken = AtomicReference<String?>(null)

        // Computed from the incoming list before any check runs, so it reflects agreement states
        // as they were at login. These are the terms updateV2Policy treats as newly agreed.
        val newTermsList = filterNewTermsListForV2(termsList)

        NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(
            activity, termsList, { checkAdditionalTermsResult: NXToyResult ->
                if (checkAdditionalTermsResult.errorCode != AuthErrorCode.Success.value) {
                    // On any non-success code the raw result is forwarded to the listener. The
                    // session is not updated and policies are not touched.
                    listener.onResult(checkAdditionalTermsResult)
                } else {
                    // On success the session user is updated with the full terms list and the
                    // captured token, which may be null if none was delivered. Only after
                    // updateV2Policy finishes does the listener receive the original success
                    // result.
                    NXToySessionManager.getInstance().onUpdateUser(
                        NXPUpdatedUser.Builder()
                            .setNpToken(atomicReferenceNPToken.getAndSet(null))
                            .setLoginTermsList(termsList)
                            .build(),
                    )

                    updateV2Policy(activity, termsList, newTermsList) { listener.onResult(checkAdditionalTermsResult) }
                }
            }, { newValue -> atomicReferenceNPToken.set(newValue) })
    }

    /**
     * The function to delete account.
     */
    @JvmStatic
    fun deleteAccount(
        activity: Activity,
        callback: (NUIError?) -> Unit,
    ) {
        // Account deletion runs through these steps in order: reject PlayNow sessions, resolve an
        // account handler for the current environment, delete, then sign out.
        val sessionType = NXToySessionManager.getInstance().session.type
        if (NXToyLoginType.LoginTypePlayNow.value == sessionType) {
            // PlayNow user does not support delete Account
            callback.invoke(
                NUIError(AuthErrorCode.Unsupported.value,
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_unsupported_when_logged_in_playnow)),
            )
            return
        }

        val environment = NXPService.getAuthenticationEnvironment()
        // A null account means the current authentication environment has no deletion support. The
        // caller gets UnsupportedEnvironment and nothing is sent.
        val account = NUIAccountFactory.getAccount(activity, environment)
        if (account == null) {
            callback.invoke(
                NUIError(AuthErrorCode.UnsupportedEnvironment.value,
                    "Unsupported environment"),
            )
            return
        }

        account.delete(activity) {
            // A null result from delete means success. The caller then gets null only after the
            // follow-up internal sign-out completes, and any error from that sign-out is dropped.
            if (it == null) {
                // If success, call sign-out
                internalSignOut {
                    callback.invoke(null)
                }
            } else {
                // Null error text and detail become empty strings, because NUIError is built with
                // non-null text here.
                callback.invoke(
                    NUIError(
                        it.errorCode,
                        it.errorText ?: "",
                        it.errorDetail ?: ""
                    )
                )
            }
        }
    }

    /**
     * The function to delete saving guestUserId
     */
    @JvmStatic
    fun deleteGuestUserId() {
        // The provider is looked up by the guest login type. If no provider is registered or it is
        // not an NXPGuest, the call does nothing.
        val provider =
            NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeGuest.value)
        if (provider is NXPGuest) {
            provider.deleteGuestUserId()
        }
    }

    /**
     * The function to delete a PlayNow LocalCredential
     */
    @JvmStatic
    fun deleteLocalCredential(context: Context) {
        val provider =
            NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypePlayNow.value)
        if (provider is NXPPlayNow) {
            // Logging out of the PlayNow provider is how its local credential is removed. A null
            // callback is passed, so completion is not observed.
            provider.logout(context, null)
        }
    }

    /**
     * 이메일의 전체 공지 구독을 중지합니다.
     */
    @JvmStatic
    @Deprecated("Released on ToyRequestPostman")
    fun disableEmailPolicy(email: String, callback: ((NUIError?) -> Unit)?) {
        // No policy request is sent for an empty email. The callback still receives null.
        if (email.isEmpty()) {
            callback?.invoke(null) // 성공은 아님
            return
        }

        // The legacy result goes through toUiError, so a success code reaches the callback as null
        // and any other code as an NUIError.
        NXPPolicyManager.getInstance()
            .deleteEmailPolicy(email, NUILegacyListener { result -> callback?.invoke(result.toUiError()) })
    }

    /**
     * Disconnects all SNS links and logs out of the given auth provider.
     */
    private fun disconnectAuthProvider(authProviderCode: Int, callbackRunnable: Runnable) {
        // All SNS links are disconnected first, before the provider logout. This uses
        // applicationContext, so it must already be assigned.
        NXPSNSManager.getInstance().disconnectAll(applicationContext)
        val nxpProvider = NXPProviderManager.getInstance().getProvider(authProviderCode)

        // When no provider is registered for the code, the continuation runs right away. Otherwise
        // it runs from the provider's logout callback, whose three result arguments are ignored,
        // so a failed provider logout still continues the sign-out chain.
        if (nxpProvider == null) {
            callbackRunnable.run()
        } else {
            nxpProvider.logout(applicationContext) { _, _, _ ->
                callbackRunnable.run()
            }
        }
    }

    /**
     * The function to get list to include only terms need to be agreed.
     */
    private fun filterNewTermsListForV2(loginTermsList: List<NXToyTerm>): List<NXToyTerm> {
        // Keeps only terms whose isAgree is exactly 0. For isAgree values [1, 0, 2, 0], the result
        // holds the second and fourth terms in their original order.
        val newTermsList = ArrayList<NXToyTerm>()
        // 로그인 약관 동의가 되지 않은 것(신규 약관) 추출
        loginTermsList.forEach { term ->
            if (term.isAgree == 0) {
                newTermsList.add(term)
            }
        }
        return newTermsList
    }

    /**
     * The function to find a user account ID.
     *
     * @param activity Activity instance
     * @param callback Callback invoked after completion of the find id view.
     *
     * @return true if the find id view is launch, otherwise false.
     */
    @JvmStatic
    fun findAccountID(activity: Activity, callback: (() -> Unit)?): Boolean {
        // The account handler is resolved per call from the current environment. The safe cast
        // returns null both when the factory has no account and when the account cannot find IDs.
        val authenticationEnvironment = NXPService.getAuthenticationEnvironment()
        val account =
            NUIAccountFactory.getAccount(activity, authenticationEnvironment) as? NUIAccountIDFindable

        if (account == null) {
            ToyLog.e(
                Authentication.ACCOUNT,
                "unavailable findAccountID function. authenticationEnvironment: ${authenticationEnvironment.name} "
            )
            return false
        }

        // A fresh scope is created per call and never cancelled. Main.immediate starts the block
        // at once if the caller is already on the main thread. The SupervisorJob keeps a failure
        // in this launch from spreading to a parent.
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()).launch {
            account.findAccountID(activity) { callback?.invoke() }
        }

        // True means only that the flow was launched. Completion is reported later through the
        // callback, which may be null.
        return true
    }

    /**
     * Sign-out without any confirmation UI. It is the shared tail of signOut and deleteAccount.
     */
    @JvmStatic
    fun internalSignOut(callback: (NUIError?) -> Unit) {
        // The provider code is read before requestSignOut clears auth info, so
        // disconnectAuthProvider still targets the provider that was signed in.
        val nxToySessionManager = NXToySessionManager.getInstance()
        val authProviderCode = nxToySessionManager.authProviderCode
        val localCredential = NXPLocalCredential.load(applicationContext)

        // A local credential identifier is sent with the logout request only for a PlayNow
        // provider with a stored credential. For every other provider null is sent.
        val sendOverLogoutRequest = authProviderCode == NXToyLoginType.LoginTypePlayNow.value
                && localCredential != null
        requestSignOut(if (sendOverLogoutRequest) localCredential.identifier else null) { nuiError: NUIError? ->
            disconnectAuthProvider(authProviderCode) {
                // The session is read again after logout and provider disconnect. The logout error
                // is passed on only when nexonSn is 0 and platformUserIdForAutoSignIn is empty. If
                // either value is present, the caller gets null even if the logout request failed.
                val otpUserSession = nxToySessionManager.otpUserSession
                if (otpUserSession.nexonSn == 0L &&
                    !NXStringUtil.isNotEmpty(otpUserSession.platformUserIdForAutoSignIn)
                ) {
                    callback.invoke(nuiError)
                } else {
                    callback.invoke(null)
                }
            }
        }
    }

    /**
     * The function to sign out. Sends the logout request and clears the auth info.
     *
     * @param callback The callback for result. Receives null on success, otherwise the error.
     */
    @JvmStatic
    fun requestSignOut(localCredential: String?, callback: (NUIError?) -> Unit) {
        val session = NXToySessionManager.getInstance().session
        val userId = session.userId

        // A null or empty userId logs the anonymous Logout integration code; otherwise LogoutUser
        // is logged. The choice affects logging only.
        if (NXStringUtil.isNullOrEmpty(userId)) {
            ToyLog.it(Authentication.AUTHENTICATION,
                NXPIntegrationTestCode.Logout,
                "Logout.")
        } else {
            ToyLog.it(Authentication.AUTHENTICATION,
                NXPIntegrationTestCode.LogoutUser,
                "Logout user.")
        }

        val request = NXToyLogoutSVCRequest(localCredential)
        // Auth info is cleared in the response callback whatever the result, so local sign-out
        // state is dropped even when the server request fails. The callback then gets null for a
        // success code and an NUIError otherwise.
        NXToyRequestPostman.getInstance().postRequest(request) { result: NXToyResult ->
            NXPAuth.clearAuthInfo()
            callback.invoke(result.toUiError())
        }
    }

    /**
     * The function to reset password.
     *
     * @param activity Activity instance
     * @param callback Callback invoked after completion of the reset password view
     *
     * @return true if the reset password view is launch, otherwise false.
     */
    @JvmStatic
    fun resetPassword(activity: Activity, callback: (() -> Unit)?): Boolean {
        // Works the same way as findAccountID: the account must implement
        // NUIAccountPasswordFindable, a miss is logged and returns false, and a hit is launched in
        // a new main-thread scope.
        val authenticationEnvironment = NXPService.getAuthenticationEnvironment()
        val account =
            NUIAccountFactory.getAccount(activity, authenticationEnvironment) as? NUIAccountPasswordFindable

        if (account == null) {
            ToyLog.e(
                Authentication.ACCOUNT,
                "unavailable resetPassword function. authenticationEnvironment: ${authenticationEnvironment.name} "
            )
            return false
        }

        // The callback runs when the account's reset-password flow reports completion. It carries
        // no result, so the caller cannot tell success from cancellation here.
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()).launch {
            account.resetPassword(activity) { callback?.invoke() }
        }

        return true
    }

    @JvmStatic
    fun updateV2Policy(
        activity: Activity,
        loginTermsList: List<NXToyTerm>,
        newTermsList: List<NXToyTerm>,
        runnable: Runnable
    ) {
        // 새 약관 중 푸시 관련 있는 약관이 있는지 확인
        NXPTermsManager.getInstance().showPushAgreementToastIfNeeded(activity, newTermsList)

        // The push toast above checks only new terms. The policy update gets both lists, and the
        // runnable runs once it reports back, whatever the result passed to it.
        NXPPolicyManager.getInstance().setAllEnabledPolicy(
            activity,
            loginTermsList,
            newTermsList
        ) { _ -> runnable.run() }
    }

    /**
     * Both the confirm button and cancelling the dialog run confirmBlock. The caller's
     * continuation is therefore reached whether the user taps confirm or cancels the dialog.
     */
    private fun showConfirmDialog(activity: Activity, message: String, confirmBlock: () -> Unit) {
        NUIAlertDialog(activity).apply {
            setMessage(message)
            setPositiveButton(NUILocaleManager.localizedContext(activity)
                .getString(R.string.confirm)) {
                confirmBlock()
            }
            setOnCancelListener {
                confirmBlock()
            }
        }.also { it.show() }
    }

    /**
     * Performs parental identity verification using the IIV (In-Sign Identity Verification) service.
     *
     * @param activity Activity instance
     * @param callback Receives the IIV key on success and the error details on failure.
     */
    @JvmStatic
    fun verifyParentalIdentity(activity: Activity, callback: VerifyParentalIdentityCallback) {
        // validSession is null when no usable session exists. Sessions whose type is not a main
        // provider type are rejected too, under the same error code.
        val session = NXToySessionManager.getInstance().validSession

        if (session == null || !NXToyLoginType.isMainProviderType(session.type)) {
            val errorCode = AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value
            val message =
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_not_used_guest_user_or_not_logined_user_message)

            // The error code is added to the dialog text in parentheses. The callback's NUIError
            // carries only the plain message.
            showConfirmDialog(activity, "$message ($errorCode)") {
                callback.onFailure(NUIError(errorCode, message))
            }
            return
        }

        // There are two steps: issueWebToken yields a state and web token, and these open the
        // parental identity page. Every failure shows a confirm dialog before onFailure is called.
        NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
            private fun handleSuccess(iivKey: String) {
                callback.onSuccess(iivKey)
            }

            private fun handleFailure(error: NUIError) {
                val errorCode: Int
                val message: String
                val detail: String

                // A user cancel on the identity page becomes VerifyParentalIdentityCancel, with
                // the localized cancel text as both message and detail. Any other error code,
                // message and detail pass through unchanged.
                if (error.code == AuthErrorCode.UserCancel.value) {
                    errorCode = AuthErrorCode.VerifyParentalIdentityCancel.value
                    message = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_parental_iv_cancel_message)
                    detail = message
                } else {
                    errorCode = error.code
                    message = error.message
                    detail = error.detail
                }
                val sendError = NUIError(errorCode, message, detail)
                showConfirmDialog(activity, "${sendError.message} (${sendError.code})") {
                    callback.onFailure(sendError)
                }
            }

            override fun onComplete(state: String, webToken: String) {
                // The page is opened for the PARENT target. Its success lambda delivers the key
                // and its failure lambda goes through handleFailure.
                NUIInsignIdentityVerification().showPage(
                    activity,
                    NUIInsignIdentityVerification.Target.PARENT,
                    state,
                    webToken,
                    { key -> handleSuccess(key) }) { error ->
                    handleFailure(error)
                }
            }

            override fun onFailure(error: NXPError) {
                // The user sees a generic retry message plus the token error code, and that
                // message replaces the server's error text in the NUIError. The original errorText
                // appears only in the log below.
                val errorMessage: String =
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_common_error_retry_message)
                showConfirmDialog(activity, "$errorMessage (${error.errorCode})") {
                    callback.onFailure(NUIError(error.errorCode, errorMessage))
                }
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "[Fail] issueWetToken. errorCode:${error.errorCode} errorText:${error.errorText}"
                )
            }
        })
    }

    /**
     * Display alert information related to account deletion.
     * If there is no mobile/pc game information, the service title is displayed.
     *
     * @param activity Activity instance
     * @param mobileGameList List of user service info for mobile games.
     * @param pcGameList List of user service info for PC games.
     * @param alertInfo Data class containing alert details (title, description, warning, question text, etc.)
     * @param callback Callback for click events (positive, negative).
     *
     */
    fun showAlertForAccountDeletion(
        activity: Activity,
        mobileGameList: List<NXPUserServiceInfo>,
        pcGameList: List<NXPUserServiceInfo>,
        alertInfo: NUIAccountDeletionAlertInfo,
        callback: NUIAlertDialogCallback
    ) {
        val mobileList: List<NXPUserServiceInfo>
        val pcList: List<NXPUserServiceInfo>

        // When both lists are empty, a single placeholder entry built from the stored service
        // title is shown in the mobile list and the PC list stays empty. For example, no games at
        // all gives mobile = [service title] and pc = [].
        if (NXCollectionsUtil.isNullOrEmpty(mobileGameList) &&
            NXCollectionsUtil.isNullOrEmpty(pcGameList)
        ) {
            mobileList = arrayListOf(NXPUserServiceInfo(NXToyCommonPreferenceController.getInstance().serviceTitle))
            pcList = arrayListOf()
        } else {
            // Each list is otherwise passed as given, with an empty one replaced by a new empty
            // list.
            mobileList = if (NXCollectionsUtil.isNullOrEmpty(mobileGameList)) arrayListOf() else mobileGameList
            pcList = if (NXCollectionsUtil.isNullOrEmpty(pcGameList)) arrayListOf() else pcGameList
        }

        // Every text field comes from alertInfo. The button taps are forwarded to the callback,
        // and the dialog is shown with a fixed fragment tag.
        NXPAccountDeletionAlertDialog.newInstance(activity).apply {
            setTitleText(alertInfo.title)
            setHeaderText(alertInfo.description)
            setHeaderWarningText(alertInfo.warningText)
            setUpdateIntervalText(alertInfo.updateIntervalText)
            setCurrentPlayingGamesText(alertInfo.currentPlayingGamesText)
            setFooterText(alertInfo.questionText, alertInfo.highlightedText)
            setMobilePlayList(mobileList)
            setPcPlayList(pcList)
            setPositiveButton(alertInfo.confirmButtonText) { callback.onClickPositiveButton() }
            setNegativeButton(alertInfo.cancelButtonText) { callback.onClickNegativeButton() }
            showDialog(activity, "NXPAccountDeletionAlertDialog")
        }
    }

    /**
     * Presents the Arena account migration dialog.
     * @param activity Activity instance
     * @param result The result from previous sign-in process.
     * @param lastTriedProviderCode The provider code of the last provider that the user selected.
     * @param successCallback The callback to be invoked when the migration is successfully completed.
     * @param failCallback The callback to be invoked when the migration fails.
     */
    fun showArenaMigrationDialog(
        activity: Activity,
        result: NXToyResult,
        lastTriedProviderCode: Int,
        successCallback: () -> Unit,
        failCallback: (Int, String) -> Unit
    ) {
        // Only a ToyLoginResult carries the migration data. Any other result type is logged, and
        // neither callback is ever invoked.
        if (result !is ToyLoginResult) {
            ToyLog.e(Authentication.AUTHENTICATION,
                "[LoginSelector] signInResult type is unexpected. resultClass:" + result.javaClass.name)
            return
        }

        val loginResult = result.result
        // The new guid and token are stored as the session credential before the dialog opens.
        // Both dialog outcomes call onDiscardCredential, so this credential lasts only while the
        // migration dialog is in use.
        NXToySessionManager.getInstance().onUpdateCredential(
            NXPAuthRequestCredential(
                loginResult.guid,
                loginResult.token,
            ),
        )

        val prevGuid = loginResult.prevGuid
        val prevMemberId = loginResult.prevMemberId
        val prevMemberType = loginResult.prevMemberType
        val token = loginResult.token

        // The dialog receives the previous account's guid, member id and member type, the new
        // token, and the provider the user last tried.
        val dialog = NUIArenaAccountMigrationDialog.newInstance(activity,
            prevGuid,
            prevMemberId,
            prevMemberType,
            token,
            lastTriedProviderCode)
        dialog.callback = object : NUIArenaAccountMigrationDialog.Callback {
            override fun onComplete() {
                NXToySessionManager.getInstance().onDiscardCredential()
                successCallback.invoke()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                NXToySessionManager.getInstance().onDiscardCredential()
                // A null error message is sent to the failure callback as an empty string.
                failCallback.invoke(errorCode, errorMessage.orEmpty())
            }
        }
        dialog.showDialog(activity, "NUIArenaAccountMigrationDialog")
    }

    /**
     * The function to reset password for N mode users.
     * Performs the function of showing reset password view.
     */
    @JvmStatic
    @Deprecated("Method will be deleted.")
    fun showResetPasswordViewForNModeUser(
        activity: Activity,
        callback: (NUIError?) -> Unit,
    ) {
        val pendingAuthenticationInfo =
            NXToySessionManager.getInstance().pendingAuthenticationInfo
        // A pending authentication with a non-empty email is required; without one the caller gets
        // PENDING_AUTH_NOT_FOUND and nothing is sent.
        if (pendingAuthenticationInfo != null && !pendingAuthenticationInfo.emailId.isNullOrEmpty()) {
            val emailId = pendingAuthenticationInfo.emailId
            // The request carries the email and the device locale code, and the reset dialog opens
            // only after the server reports success. Any other result code reaches the callback as
            // an NUIError.
            val localeCode = NXPDevice.getLocale().getLocaleCode()
            val request = NXPSendEmailForUnprotectNUserRequest(emailId, localeCode)
            NXToyRequestPostman.getInstance().postRequest(request) { result: NXToyResult ->
                if (result.errorCode != AuthErrorCode.Success.value) {
                    callback.invoke(result.toUiError())
                } else {
                    NXPArenaResetPasswordDialog.newInstance(activity,
                        1,
                        emailId).apply {
                        // The error text comes from applicationContext, which therefore must be
                        // assigned. Any result code other than the two handled here reports
                        // success as null.
                        setResultListener { resultCode, _, _ ->
                            if (resultCode == 90203 || resultCode == 90201) { // Cancel
                                callback.invoke(
                                    NUIError(AuthErrorCode.UserCancel.value,
                                        NUILocaleManager.localizedContext(applicationContext)
                                            .getString(R.string.npres_logincancel)),
                                )
                            } else {
                                callback.invoke(null)
                            }
                        }
                        showDialog(activity, "NXPArenaResetPasswordDialog")
                    }
                }
            }
        } else {
            callback.invoke(
                NUIError(NXToyErrorCode.PENDING_AUTH_NOT_FOUND.value,
                    "The pending credential is not found"),
            )
        }
    }

    /**
     * The function to sign up.
     *
     * @param activity Activity instance
     * @param callback Callback invoked after completion of the sign up view.
     *
     * @return true if the sign up view is launch, otherwise false.
     */
    @JvmStatic
    fun signUp(activity: Activity, callback: (() -> Unit)?): Boolean {
        // TPA is rejected before the account factory is consulted. Both rejections log the same
        // message and return false.
        val authenticationEnvironment = NXPService.getAuthenticationEnvironment()

        // 회원가입은 TPA 미지원
        if (authenticationEnvironment == NXPAuthenticationEnvironment.TPA) {
            ToyLog.e(
                Authentication.ACCOUNT,
                "unavailable signUp function. authenticationEnvironment: ${authenticationEnvironment.name} "
            )
            return false
        }

        // The factory account must implement NUIAccountSignUpAvailable; otherwise the cast gives
        // null.
        val account =
            NUIAccountFactory.getAccount(activity, authenticationEnvironment) as? NUIAccountSignUpAvailable

        if (account == null) {
            ToyLog.e(
                Authentication.ACCOUNT,
                "unavailable signUp function. authenticationEnvironment: ${authenticationEnvironment.name} "
            )
            return false
        }

        // As in findAccountID, true is returned once the sign-up flow is launched, not when it
        // finishes.
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()).launch {
            account.signUp(activity) { callback?.invoke() }
        }

        return true
    }

    /**
     * The function to update password for S mode users.
     * Performs the function of showing updating password view.
     */
    @Deprecated("Method will be deleted.")
    fun showResetPasswordViewForSModeUser(
        activity: Activity,
        callback: (NUIError?) -> Unit,
    ) {
        val pendingAuthenticationInfo =
            NXToySessionManager.getInstance().pendingAuthenticationInfo
        // Unlike the N-mode variant, no email request is sent first. The change-password dialog
        // opens directly for the pending email.
        if (pendingAuthenticationInfo != null && !pendingAuthenticationInfo.emailId.isNullOrEmpty()) {
            NXPArenaChangePasswordDialog.newInstance(activity,
                2,
                pendingAuthenticationInfo.emailId,
            ).apply {
                // The result codes are handled as in showResetPasswordViewForNModeUser: the two
                // listed codes become UserCancel with localized text, and any other code reports
                // null.
                setResultListener { resultCode, _, _ ->
                    if (resultCode == 90203 || resultCode == 90201) { // Cancel
                        callback.invoke(
                            NUIError(AuthErrorCode.UserCancel.value,
                                NUILocaleManager.localizedContext(applicationContext)
                                    .getString(R.string.npres_logincancel)),
                        )
                    } else {
                        callback.invoke(null)
                    }
                }
                showDialog(activity, "NXPArenaChangePasswordDialog")
            }
        } else {
            callback.invoke(
                NUIError(NXToyErrorCode.PENDING_AUTH_NOT_FOUND.value,
                    "The pending credential is not found"),
            )
        }
    }

    /**
     * Declared inside the object, so outside callers need the NUIAuth scope to use it. A result
     * with the Success code maps to null. Any other code, for example an error result with text
     * and detail, becomes an NUIError with the same code, text and detail.
     */
    fun NXToyResult.toUiError(): NUIError? {
        if (this.errorCode == AuthErrorCode.Success.value) return null

        return NUIError(
            this.errorCode,
            this.errorText,
            this.errorDetail,
        )
    }
}
