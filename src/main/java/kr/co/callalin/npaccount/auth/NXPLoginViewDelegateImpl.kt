package kr.co.callalin.npaccount.auth

import android.app.Activity
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver
import com.callalin.platform.ui.auth.ial.view.NUIPrimaryPlatformSelectionDialog
import com.callalin.platform.ui.auth.provider.NXPProviderManager
import com.callalin.platform.ui.auth.util.NUIArenaUtil
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.web.NUIWebInfo
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * The login engine behind the login screens: the provider signs the user in, the Toy server signs
 * the provider's user in, and the session takes the result. A sign-in the server holds back (the
 * primary platform to choose) is kept as pending and retried once the user has answered.
 */
class NXPLoginViewDelegateImpl : NUILoginViewDelegate {

    override fun loginWithType(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit) {
        val provider = NXPProviderManager.getInstance().getProvider(providerCode) as? NXPSignIn
        if (provider == null) {
            loginListener(ToyLoginResult(AuthErrorCode.Unsupported.value, "unsupported login type", "loginType:$providerCode"))
            return
        }
        provider.signIn(activity, object : NXPProviderAuthenticationListener {
            override fun onSuccess(providerAuthenticationInfo: NXPProviderAuthenticationInfo) {
                signInWithAuthInfo(activity, providerAuthenticationInfo, loginListener)
            }

            override fun onFailure(authError: NXPAuthError) {
                loginListener(ToyLoginResult(authError.errorCode, authError.errorText, authError.errorDetail))
            }
        })
    }

    /** The server tells a link to the signed-in user (Linked) from a change to another (Changed). */
    override fun changeAccount(activity: Activity, providerCode: Int, loginListener: (NXToyResult) -> Unit) {
        loginWithType(activity, providerCode, loginListener)
    }

    override fun signInWithAuthInfo(activity: Activity, authInfo: NXPProviderAuthenticationInfo, loginListener: (NXToyResult) -> Unit) {
        val sessionManager = NXToySessionManager.getInstance()
        val beforeGuid = sessionManager.validSession?.userId
        NXToyRequestPostman.getInstance().postRequest(NXToySignInRequest(authInfo)) { result ->
            val loginResult = result as? ToyLoginResult
                ?: ToyLoginResult(result.errorCode, result.errorText ?: "", result.errorDetail ?: "")
            if (loginResult.errorCode != NXToyErrorCode.SUCCESS.code) {
                onSignInFailure(activity, authInfo, loginResult, loginListener)
                return@postRequest
            }
            sessionManager.pendingAuthenticationInfo = null
            val user = loginResult.result
            user.setLoginResultType(beforeGuid, user.guid)
            sessionManager.onUpdateUser(
                NXPUpdatedUser.Builder()
                    .setUserId(user.guid)
                    .setNpToken(user.npToken)
                    .setLoginType(authInfo.loginType)
                    .setEmail(authInfo.email)
                    .setDisplayName(authInfo.name)
                    .setUserMasterKey(user.umKey)
                    .setNpaCode(user.npaCode)
                    .setSessionToken(user.sessionToken)
                    .setLoginTermsList(user.termsAgree)
                    .setSignInResultType(NXPSignInResultType.values().first { it.value == user.loginResultType })
                    .build()
            )
            loginListener(loginResult)
        }
    }

    override fun signInWithPendingAuthenticationInfo(activity: Activity, loginListener: (NXToyResult) -> Unit) {
        val pending = NXToySessionManager.getInstance().pendingAuthenticationInfo
        if (pending == null) {
            loginListener(ToyLoginResult(NXToyErrorCode.PENDING_AUTH_NOT_FOUND.code, "pending authentication not found", ""))
            return
        }
        signInWithAuthInfo(activity, pending.providerAuthenticationInfo, loginListener)
    }

    override fun showTermsAndPrivacyPolicyWeb(activity: Activity, clickedText: String, termsLinkText: String) {
        val url = if (clickedText == termsLinkText) NUIArenaUtil.getTermURL() else NUIArenaUtil.getPolicyURL()
        NUIWeb.showWeb(activity, NUIWebInfo(url, false), true, null)
    }

    override fun addPrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        primaryPlatformChangeObservers.add(observer)
    }

    override fun removePrimaryPlatformChangeObserver(observer: NUIPrimaryPlatformChangeObserver) {
        primaryPlatformChangeObservers.remove(observer)
    }

    /**
     * A sign-in waiting for the primary platform keeps the server's answer as pending; the user
     * picks the platform, and the sign-in is sent again. Other errors go to the listener, with the
     * provider's info kept as pending for a retry (and, for an account being deleted, its recover token).
     */
    private fun onSignInFailure(activity: Activity, authInfo: NXPProviderAuthenticationInfo, loginResult: ToyLoginResult, loginListener: (NXToyResult) -> Unit) {
        val user = loginResult.result
        val selectionType = when (loginResult.errorCode) {
            AuthErrorCode.NeedToSelectPrimaryPlatform.value -> NUIPrimaryPlatformSelectionDialog.NUISelectionType.General
            AuthErrorCode.NeedToSelectPrimaryPlatformWithoutGuid.value -> NUIPrimaryPlatformSelectionDialog.NUISelectionType.WithoutGuid
            AuthErrorCode.NeedToSelectPrimaryPlatformForAccountChange.value -> NUIPrimaryPlatformSelectionDialog.NUISelectionType.AccountChange
            else -> null
        }
        val sessionManager = NXToySessionManager.getInstance()
        if (selectionType == null) {
            sessionManager.pendingAuthenticationInfo = NXPPendingAuthenticationInfo(authInfo, user.withdrawExpiresIn, user.recoverToken, loginResult.errorCode)
            loginListener(loginResult)
            return
        }
        sessionManager.pendingAuthenticationInfo = NXPPendingAuthenticationInfo(
            authInfo, loginResult.errorCode, user.ppToken ?: "", user.primaryPlatformType ?: "",
            user.primaryPlatformUserId ?: "", user.nexonPlatformType ?: "", user.nexonPlatformUserId ?: ""
        )
        NUIPrimaryPlatformSelectionDialog.newInstance(
            activity, selectionType, user.ppToken ?: "", user.primaryPlatformType ?: "",
            user.primaryPlatformUserId ?: "", user.nexonPlatformType ?: "", user.nexonPlatformUserId ?: ""
        ).apply {
            successCallback = { primaryPlatformType ->
                primaryPlatformChangeObservers.toList().forEach { it.onChangePrimaryPlatform(primaryPlatformType) }
                signInWithPendingAuthenticationInfo(activity, loginListener)
            }
            failureCallback = { error -> loginListener(ToyLoginResult(error.code, error.message, error.detail)) }
        }.showDialog(activity, "NUIPrimaryPlatformSelectionDialog")
    }

    companion object {
        /** Shared by every screen's delegate, as the screens each make their own. */
        private val primaryPlatformChangeObservers = mutableListOf<NUIPrimaryPlatformChangeObserver>()
    }
}
