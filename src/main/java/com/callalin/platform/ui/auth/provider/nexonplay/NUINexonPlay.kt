/*
 * Runs sign-in through an external companion app and turns its answer into provider authentication
 * info. login first asks the package manager whether any app handles the base scheme and then the
 * login scheme. If either is missing, it shows a dialog that offers the store page and reports a
 * cancel code. Otherwise doNexonPlayLogin suspends until a local broadcast brings a result bundle
 * or the process resumes without one, and login renames the bundle keys for the NPAuthListener.
 * signIn wraps login, builds NXPProxyProviderAuthenticationInfo, sends a stat log and calls its
 * listener. The receiver, observer and pending cancel job are fields shared by one login's
 * callbacks.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal class NUINexonPlay(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {

    /**
     * Delayed cancel started by the observer's onResume; onPause cancels it, so UserCancel is
     * reported only after the process has stayed in the foreground for 500 ms.
     */
    private var pendingCancelJob: Job? = null
    /**
     * Kept in a field so unregisterReceiver can remove it once the suspended login returns; a new
     * doNexonPlayLogin replaces it, so one login is tracked at a time.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    private var lifecycleObserver: NXPProcessLifecycleObserver? = null


    /**
     * Work runs in a MainScope coroutine, so the listener is always called later, never before
     * login returns.
     */
    override fun login(activity: Activity, listener: NPAuthListener?) {
        MainScope().launch {
            //  넥슨플레이의 설치 여부를 체크
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_BASE_URI))
            // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones an implicit
            // startActivity can reach; an empty list means no installed app handles the base
            // scheme.
            val marketResolveInfoList = activity.packageManager.queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (marketResolveInfoList.isEmpty()) {
                val messageId = R.string.npres_login_nexonplay_not_installed
                showMoveToMarketPopup(activity, messageId, listener)
                return@launch
            }

            // 넥슨플에이의 설치는 되어있으나 인증을 지원 하는 버전인지 체크
            val loginIntent = Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_LOGIN_URI))
            // The base scheme resolved but the login scheme did not, meaning the app is present
            // without login support, so the incompatible-version message is shown instead.
            val loginResolveInfoList = activity.packageManager.queryIntentActivities(loginIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (loginResolveInfoList.isEmpty()) {
                val messageId = R.string.npres_login_nexonplay_incompatible_version
                showMoveToMarketPopup(activity, messageId, listener)
                return@launch
            }

            // 인증 이벤트 발생
            val (accountResultCode, bundle) = doNexonPlayLogin(activity)
            // Success here only comes from a broadcast whose bundle had no error flag; every other
            // outcome arrives as UserCancel with an empty bundle.
            if (accountResultCode == AuthErrorCode.Success.value) {
                val userBundle = bundle
                // Only keys present in the result are copied. loginType arrives as a string and is
                // stored as an Int, so a non-numeric value throws NumberFormatException inside the
                // coroutine.
                listener?.onResult(accountResultCode, "", bundleOf().apply {
                    userBundle.getString("requestId")?.also { this.putString("KEY_ID", it) }
                    userBundle.getString("token")?.also { this.putString("KEY_ACCESSTOKEN", it) }
                    userBundle.getString("loginType")?.also { this.putInt("loginType", it.toInt()) }
                    userBundle.getString("email")?.also { this.putString("KEY_EMAIL", it) }
                })
            } else {
                // Any non-success code gets the localized cancel message and an empty bundle.
                listener?.onResult(
                    accountResultCode,
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel),
                    Bundle.EMPTY
                )
            }
        }
    }

    override fun getProviderCode(): Int = NXToyLoginType.LoginTypeNexonPlay.value

    override fun getServiceName(): String = SERVICE_NAME

    /**
     * Always reports connected; this provider holds no session of its own.
     */
    override fun isConnected(): Boolean = true

    /**
     * Reports success with a "not supported" message and no user data.
     */
    override fun getUserInfo(applicationContext: Context, listener: NPAuthListener?) {
        if (listener != null) listener.onResult(AuthErrorCode.Success.value, "not supported", Bundle.EMPTY)
    }

    override fun logout(applicationContext: Context, listener: NPAuthListener?) {
        if (listener != null) listener.onResult(AuthErrorCode.Success.value, "not supported", Bundle.EMPTY)
    }

    /**
     * Reports success with an empty access token.
     */
    override fun getAccessToken(applicationContext: Context, listener: NPAuthListener?) {
        if (listener != null) listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply {
            putString("KEY_ACCESSTOKEN", "")
        })
    }

    override fun getFriends(applicationContext: Context, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        // Friend lists are not supported; the listener gets a fixed code, no next page and a null
        // list.
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun isConnect(applicationContext: Context, listener: NPAuthListener?) {
        if (listener != null) listener.onResult(AuthErrorCode.Success.value, "", null)
    }

    override fun signIn(
        activity: Activity,
        listener: NXPProviderAuthenticationListener
    ) {
        // signIn adapts the bundle-based NPAuthListener result to
        // NXPProviderAuthenticationListener.
        this.login(activity = activity) { errorCode, errorCodeDetail, resultObj ->
            if (AuthErrorCode.Success.value != errorCode) {
                listener.onFailure(NXPAuthError(errorCode, errorCodeDetail, ""))
                return@login
            }
            // Missing strings fall back to "". Bundle.getInt returns 0 for an absent key, so the
            // LoginTypeNotLogined fallback below applies only when resultObj itself is null.
            val id = resultObj?.getString("KEY_ID") ?: ""
            val accessToken = resultObj?.getString("KEY_ACCESSTOKEN") ?: ""
            val loginType = resultObj?.getInt("loginType") ?: NXToyLoginType.LoginTypeNotLogined.value
            val email = resultObj?.getString("KEY_EMAIL") ?: ""
            // The inner info is always tagged with this provider's type, while realLoginType
            // carries the account type the app reported, converted from its Int by
            // convertIntLoginTypeToEnumLoginType.
            val authenticationInfo = NXPProxyProviderAuthenticationInfo(
                realAuthInfo = NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNexonPlay.value,
                    id,
                    accessToken.toCharArray(),
                    email
                ),
                realLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
            )
            // The stat log records the service id and the raw numeric loginType.
            NXPNXLog.sendNXLog(
                "TOY_NXPlay_Login_NXPlay_AuthToken_Deliver",
                NXPJsonUtil.toJsonString(
                    mapOf(
                        "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                        "memtype" to "$loginType"
                    )
                )
            )
            listener.onSuccess(authenticationInfo)
        }
    }

    /**
     * Each dialog exit reports exactly once. Confirm reports CanceledDueToNexonPlayAppInstall with
     * the retry message, even if opening the store fails. The cancel button and dismissal by back
     * or outside touch report CanceledNexonPlayAppInstall.
     */
    private fun showMoveToMarketPopup(activity: Activity, @StringRes stringResourceId: Int, listener: NPAuthListener?) {
        val context = NUILocaleManager.localizedContext(applicationContext)
        val message = context.getString(stringResourceId)
        NUIAlertDialog(activity).apply {
            setMessage(message)
            setPositiveButton(context.getString(R.string.confirm)) {
                val uri = Uri.parse(NEXON_PLAY_MARKET_URL)
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = uri
                    // setPackage limits the intent to the store app; if that app is absent,
                    // startActivity throws, and the catch below only logs it.
                    setPackage("com.android.vending")
                }

                try {
                    activity.startActivity(intent)
                } catch (ex: Exception) {
                    val errorMessage = "Failed to start NexonPlay market page. error:$ex"
                    ToyLog.d(Authentication.AUTHENTICATION, errorMessage)
                }
                listener?.onResult(
                    AuthErrorCode.CanceledDueToNexonPlayAppInstall.value,
                    context.getString(R.string.npres_retry_signin_message),
                    Bundle.EMPTY
                )
            }
            setNegativeButton(context.getString(R.string.npres_cancel)) {
                listener?.onResult(
                    AuthErrorCode.CanceledNexonPlayAppInstall.value,
                    context.getString(R.string.npres_logincancel),
                    Bundle.EMPTY
                )
            }
            setOnCancelListener {
                listener?.onResult(
                    AuthErrorCode.CanceledNexonPlayAppInstall.value,
                    context.getString(R.string.npres_logincancel),
                    Bundle.EMPTY
                )
            }
            show()
        }
    }

    private suspend fun doNexonPlayLogin(activity: Activity): Pair<Int, Bundle> {
        // Three paths try to resume the continuation: the broadcast, the delayed cancel after the
        // process resumes, and a failed launch. All of them go through safeResume.
        val result =
            suspendCancellableCoroutine { cont ->
                //  Register receiver, observer
                broadcastReceiver =
                    object : BroadcastReceiver() {
                        override fun onReceive(
                            context: Context?,
                            intent: Intent
                        ) {
                            ToyLog.dd("onReceive Result by broadcast receiver when doNexonPlayLogin.")
                            // A broadcast with no "bundle" extra, or one with error=true, resolves
                            // as UserCancel with an empty bundle.
                            getLoginResult(intent)?.also { resultBundle ->
                                val result = Pair(AuthErrorCode.Success.value, resultBundle)
                                cont.safeResume(result)
                            } ?: run {
                                cont.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                            }
                        }
                    }
                // LocalBroadcastManager delivers only in-process broadcasts, so the result must be
                // sent from within this app with an action equal to this class's canonical name.
                val localBroadcastManager = LocalBroadcastManager.getInstance(activity)
                localBroadcastManager.registerReceiver(
                    broadcastReceiver!!,
                    IntentFilter(NUINexonPlay::class.java.canonicalName)
                )

                // Switching to the external app pauses the process, and returning resumes it. The
                // resume then gives the broadcast 500 ms to arrive before UserCancel is reported.
                lifecycleObserver =
                    object : NXPProcessLifecycleObserver {
                        override fun onPause() {
                            ToyLog.dd("onPause when doNexonPlayLogin.")
                            pendingCancelJob?.cancel()
                            pendingCancelJob = null
                        }

                        override fun onResume() {
                            ToyLog.dd("onResume when doNexonPlayLogin.")
                            // Each resume creates a new MainScope, and its job is kept in
                            // pendingCancelJob so that a later pause can cancel it.
                            val scope = MainScope()
                            pendingCancelJob =
                                scope.launch {
                                    delay(500)
                                    cont.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                                }
                        }
                    }
                // Registered before startActivity so that the pause and resume caused by the
                // launch itself are observed.
                NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(lifecycleObserver!!)

                //  Request Nexon play Login
                val loginUri = createNexonPlayLoginUri()
                ToyLog.dd("NexonPlay Login Uri = $loginUri")
                val marketIntent = Intent(Intent.ACTION_VIEW, loginUri)

                try {
                    // The receiver and observer above must already be registered when this runs,
                    // or a fast result could be missed.
                    activity.startActivity(marketIntent)
                    // Receive event from BroadcastReceiver
                } catch (e: Exception) {
                    ToyLog.dd("NUINexonPlayLoginActivity startActivity() Fail, hashcode: ${hashCode()}, error: ${e.message}")
                    // A failed launch resolves the login as UserCancel at once.
                    cont.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                }
            }

        // unregister observer, receiver for activity
        unregisterReceiver(activity)
        return result
    }

    /**
     * A null intent, a missing "bundle" extra or error=true gives null. getBoolean defaults to
     * false, so a bundle without the flag counts as valid and is returned unchanged.
     */
    private fun getLoginResult(intent: Intent?): Bundle? {
        return intent?.getBundleExtra("bundle")?.let { bundle ->
            // 올바른 파라미터가 포함되어있는지 체크
            val isError = bundle.getBoolean("error")
            if (isError) {
                null
            } else {
                bundle
            }
        }
    }

    /**
     * Builds the login URI with six query parameters. For example, app id "abc" gives the callback
     * scheme "abc.nexonplaylogin", which the app can use to return to this app.
     */
    private fun createNexonPlayLoginUri(): Uri {
        val builder = Uri.parse(NEXON_PLAY_LOGIN_URI).buildUpon()
        builder.appendQueryParameter(KEY_LANDING_URL, "appauth")
        // If there is no valid session, the parameter is sent as an empty string rather than
        // omitted.
        builder.appendQueryParameter(KEY_PLATFORM_USER_ID, findCurrentPlatformUserId() ?: "")
        builder.appendQueryParameter(KEY_CALLBACK_SCHEME,  "${NXToyCommonPreferenceController.getInstance().appId}.$NEXON_PLAY_LOGIN_HOST")
        builder.appendQueryParameter(KEY_GID, NXPApplicationConfigManager.getInstance().serviceId)
        builder.appendQueryParameter(KEY_APP_NAME, NXApplicationUtil.getApplicationName(applicationContext))
        builder.appendQueryParameter(KEY_APP_ICON_URL, NXPService.getAppAppAuthLoginIconUrl())
        return builder.build()
    }

    private fun findCurrentPlatformUserId(): String? {
        // A nexonSn of zero or below counts as no user; for example, 12345 becomes "12345".
        return NXToySessionManager.getInstance().validSession?.nexonSn?.takeIf { it > 0 }?.let { "$it" }
    }

    /**
     * Skips any field that is null; the fields keep their last values after removal.
     */
    private fun unregisterReceiver(activity: Activity) {
        broadcastReceiver?.also {
            val localBroadcastManager = LocalBroadcastManager.getInstance(activity)
            localBroadcastManager.unregisterReceiver(it)
        }
        lifecycleObserver?.also {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(it)
        }
    }

    companion object {
        private const val KEY_CALLBACK_SCHEME = "callbackScheme"
        private const val KEY_PLATFORM_USER_ID = "platformUserID"
        private const val KEY_LANDING_URL = "landingUrl"
        private const val KEY_GID = "gid"
        private const val KEY_APP_NAME = "appName"
        private const val KEY_APP_ICON_URL = "appIconUrl"
        private const val KEY_LOGIN_TYPE = "loginType"
        private const val SERVICE_NAME = "nexonplay"
        /**
         * Used only to check that the app is installed.
         */
        private const val NEXON_PLAY_BASE_URI = "nexonplay://game"
        /**
         * Used both for the compatibility check and as the base of the launched login URI.
         */
        private const val NEXON_PLAY_LOGIN_URI = "nxappauth://game"
        private const val NEXON_PLAY_LOGIN_HOST = "nexonplaylogin"
        private const val NEXON_PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id=com.callalin.nxplay"
    }
}
