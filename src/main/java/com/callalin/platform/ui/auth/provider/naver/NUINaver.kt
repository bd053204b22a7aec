/*
 * Adapts the NidOAuth login SDK to the NPAuthPlugin, NXPSignIn and NXPOAuth contracts by turning
 * SDK states and callbacks into NXToyErrorCode results. Construction starts SDK initialization.
 * Most entry points first check isInitialized; if it is false they retry initialization, then
 * either re-run themselves or report a failure. Login runs the SDK login flow and then the profile
 * fetch, and posts the combined result through mainScope; signIn turns that result into
 * NXPProviderAuthenticationInfo. Access tokens always leave this class with the "Bearer " prefix,
 * in a Bundle under KEY_ACCESSTOKEN or as a string for refreshAccessToken.
 */
package com.callalin.platform.ui.auth.provider.naver

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.navercorp.nid.NidOAuth
import com.navercorp.nid.core.data.datastore.NidOAuthInitializingCallback
import com.navercorp.nid.core.data.errorcode.NidOAuthErrorCode
import com.navercorp.nid.oauth.domain.enum_.NidOAuthLoginState
import com.navercorp.nid.oauth.util.NidOAuthCallback
import com.navercorp.nid.profile.domain.vo.NidProfile
import com.navercorp.nid.profile.util.NidProfileCallback
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.auth.NXPOAuth
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * One instance shares a single mainScope and a single isInitialized flag across all calls, so it
 * can be used before the SDK is ready because most entry points recover on their own.
 */
class NUINaver(
    applicationContext: Context
) : NPAuthPlugin(applicationContext), NXPSignIn, NXPOAuth {
    /**
     * Runs on the main dispatcher so results posted from login, logout-free paths and
     * refreshAccessToken reach callers on the main thread; SupervisorJob keeps one failing
     * launched block from cancelling the scope for later dispatches.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // NidOAuth 초기화 완료 여부. 초기화 전 호출은 initialize 후 재진입한다.
    @Volatile
    private var isInitialized = false

    /**
     * Initialization starts at construction with no-op callbacks, so a failure here only leaves
     * isInitialized false and the next guarded public call retries it.
     */
    init {
        initialize(applicationContext, onFailure = {}, onReady = {})
    }

    /**
     * NidOAuth 초기화를 (재)시도한다. 성공하면 [isInitialized]=true 로 전환되고 [onReady]가 호출되고,
     * 실패하거나 context 가 null 이면 [onFailure]가 호출된다.
     *
     * - 생성자에서는 두 콜백 모두 no-op.
     * - 메소드 진입부에서 `!isInitialized`일 때 context와 함께 호출하며,
     *   [onReady]에 해당 메소드 로직 재진입, [onFailure]에 실패 결과 dispatch를 넣어
     *   초기화 완료 후 같은 메소드가 자동 재실행되거나 실패 콜백이 즉시 전달된다.
     */
    private fun initialize(context: Context?, onFailure: () -> Unit, onReady: () -> Unit) {
        // A null context fails at once and synchronously, so the caller's failure result is
        // delivered before the public method returns.
        if (context == null) {
            ToyLog.e(
                Authentication.AUTHENTICATION,
                "awaitInitialize: cannot retry NidOAuth.initialize because context is null."
            )
            onFailure()
            return
        }
        // Even when login passes an Activity, only its application context is handed to the SDK.
        val activityContext = context.applicationContext
        // Maps the boolean to one of the two callbacks. Because onSuccess sets isInitialized
        // before calling onComplete(true), a method re-entered through onReady passes its guard
        // instead of looping back into initialize.
        initializeNaverSDK(activityContext) { isInitialized ->
            if (isInitialized) {
                onReady()
            } else {
                onFailure()
            }
        }
    }

    private fun initializeNaverSDK(
        activityContext: Context,
        onComplete: (Boolean) -> Unit
    ) {
        // Client id, secret and name all come from the shared config manager; the debug string
        // carries only the id and name and is logged once initialization succeeds.
        val nxpApplicationConfigManager = NXPApplicationConfigManager.getInstance()
        val debugStr =
            "NUINaver(), clientID:${nxpApplicationConfigManager.getNaverOAuthClientId()}, clientName:${nxpApplicationConfigManager.getNaverOAuthClientName()}"
        NidOAuth.initialize(
            activityContext,
            nxpApplicationConfigManager.getNaverOAuthClientId(),
            nxpApplicationConfigManager.getNaverOAuthClientSecret(),
            nxpApplicationConfigManager.getNaverOAuthClientName(),
            object : NidOAuthInitializingCallback {
                // Leaves isInitialized false, so the next guarded call attempts initialization
                // again.
                override fun onFailure(e: Exception) {
                    ToyLog.e(
                        Authentication.AUTHENTICATION,
                        "NidOAuth initialize failed. ${e.message}"
                    )
                    onComplete.invoke(false)
                }

                override fun onSuccess() {
                    // Must be set before onComplete runs, because onComplete may re-enter a public
                    // method that checks this flag.
                    isInitialized = true
                    ToyLog.it(
                        Authentication.AUTHENTICATION,
                        NXPIntegrationTestCode.ActivateNaverLogin,
                        debugStr
                    )
                    onComplete.invoke(true)
                }
            }
        )
    }

    private fun requestLogin(
        context: Context,
        callback: NidOAuthCallback,
    ) {
        // The SDK may be uninitialized or still loading its stored OAuth data; both states are
        // answered through the same callback's onFailure, so login handles them like any other SDK
        // error.
        val state: NidOAuthLoginState = NidOAuth.getState()
        when (state) {
            NidOAuthLoginState.NEED_INIT -> {
                callback.onFailure(
                    NidOAuthErrorCode.SDK_IS_NOT_INITIALIZED.code,
                    "Need to call NidOAuth.initialize(context, clientId, clientSecret, clientName, callback) first.",
                )
            }

            NidOAuthLoginState.OAUTH_DATA_INITIALIZING -> {
                callback.onFailure(
                    NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                    "SDK is initializing. Please wait a moment.",
                )
            }

            else -> {
                // Every other state, including OK, NEED_LOGIN and NEED_REFRESH_TOKEN, starts the
                // SDK login flow.
                NidOAuth.requestLogin(context, callback)
            }
        }
    }

    override fun getServiceName(): String = SERVICE_NAME

    /**
     * Identifies this provider with the Naver value of NXToyLoginType; signIn uses the same value.
     */
    override fun getProviderCode(): Int = NXToyLoginType.LoginTypeNaver.value

    override fun getAccessToken(
        context: Context?,
        listener: NPAuthListener?,
    ) {
        // Same guard as the other entry points: retry initialization, then re-run with the same
        // arguments on success, or report NAVERCHN_NOT_CONNECTED with a null bundle on failure.
        if (!isInitialized) {
            initialize(context, onFailure = {
                listener?.onResult(
                    NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(),
                    "", null
                )
            }, onReady = { getAccessToken(context, listener) })
            return
        }

        val strToken = NidOAuth.getAccessToken()
        // A null or empty token gives NAVERCHN_GET_TOKEN_FAILED; otherwise, for example, token
        // "abc" is delivered as "Bearer abc".
        if (strToken.isNullOrEmpty()) {
            listener?.onResult(
                NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.getCode(),
                "",
                null
            )
        } else {
            listener?.onResult(
                NXToyErrorCode.SUCCESS.getCode(),
                "",
                Bundle().apply {
                    putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX + strToken)
                }
            )
        }
    }

    override fun getFriends(
        context: Context?,
        isFirst: Boolean,
        listener: NPAuthFriendsListener?,
    ) {
        // No initialization check here; the listener always gets this fixed code, the "not
        // supported" text and false.
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getUserInfo(
        context: Context?,
        listener: NPAuthListener?,
    ) {
        if (!isInitialized) {
            initialize(context, onFailure = {
                listener?.onResult(
                    NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(),
                    "", null
                )
            }, onReady = { getUserInfo(context, listener) })
            return
        }

        // isConnected is false for every state except OK, so the profile request is skipped and
        // NAVERCHN_TOKEN_EXPIRED is reported right away.
        if (!isConnected()) {
            listener?.onResult(
                NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.getCode(),
                "",
                null
            )
            return
        }

        // An invalid profile and an SDK failure both map to NAVERCHN_TOKEN_EXPIRED, with the
        // detail built as "<code> <description>".
        NidOAuth.getUserProfile(object : NidProfileCallback<NidProfile> {
            override fun onSuccess(result: NidProfile) {
                ToyLog.dd("NidOAuth getUserProfile onSuccess result:$result")
                if (result.isValid.not()) {
                    listener?.onResult(
                        NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.getCode(),
                        result.error.code + " " + result.errorDescription,
                        null
                    )
                } else {
                    // The token is read again at this point, and orEmpty turns a missing token
                    // into just "Bearer ". KEY_ID and KEY_EMAIL are the keys signIn reads later.
                    val gamegoInfo = result.profile
                    listener?.onResult(
                        NXToyErrorCode.SUCCESS.getCode(),
                        "",
                        Bundle().apply {
                            putString(
                                "KEY_ACCESSTOKEN",
                                BEARER_AUTHENTICATION_PREFIX + (NidOAuth.getAccessToken().orEmpty())
                            )
                            putString("KEY_ID", gamegoInfo.id)
                            putString("KEY_EMAIL", gamegoInfo.email)
                        }
                    )
                }
            }

            override fun onFailure(errorCode: String, errorDesc: String) {
                listener?.onResult(
                    NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.getCode(),
                    "$errorCode $errorDesc",
                    null
                )
            }
        })
    }

    override fun isConnect(
        context: Context?,
        listener: NPAuthListener?,
    ) {
        if (!isInitialized) {
            initialize(context, onFailure = {
                listener?.onResult(
                    NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(),
                    "", null
                )
            }, onReady = { isConnect(context, listener) })
            return
        }

        // Only OK counts as connected; every other state, including NEED_REFRESH_TOKEN, reports
        // NAVERCHN_NOT_CONNECTED.
        val state = NidOAuth.getState()
        if (state == NidOAuthLoginState.OK) {
            listener?.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null)
        } else {
            listener?.onResult(
                NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(),
                "",
                null
            )
        }
    }

    override fun isConnected(): Boolean {
        // This synchronous check never starts initialization. It just returns false until the SDK
        // is ready.
        if (!isInitialized) return false
        val state = NidOAuth.getState()
        return state == NidOAuthLoginState.OK
    }

    override fun login(
        activity: Activity,
        listener: NPAuthListener?,
    ) {
        if (!isInitialized) {
            // The Activity is non-null, so a failure here can only come from the SDK
            // initialization itself. That failure result goes straight to the listener rather than
            // through dispatchResult.
            initialize(activity, onFailure = {
                listener?.onResult(
                    NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(),
                    "", null
                )
            }, onReady = { login(activity, listener) })
            return
        }

        requestLogin(
            activity,
            object : NidOAuthCallback {
                override fun onSuccess() {
                    ToyLog.dd("NidOAuth requestLogin onSuccess")
                    // After SDK login succeeds, the profile fetch supplies the result Bundle. Any
                    // non-SUCCESS code from it is replaced by NAVERCHN_LOGIN_FAILED with an empty
                    // detail, and the original code appears only in the log.
                    getUserInfo(activity) { resultCode, errorDetail, data ->
                        val expectedCode = NXToyErrorCode.SUCCESS.getCode()
                        if (expectedCode != resultCode) {
                            // getUserInfo 가 실패한 경우.
                            ToyLog.e(
                                Authentication.AUTHENTICATION,
                                "Naver getUserInfo failed when login. resultCode: $resultCode, errorDetail: $errorDetail"
                            )
                            dispatchResult(
                                NXToyErrorCode.NAVERCHN_LOGIN_FAILED.getCode(),
                                "",
                                null
                            )
                            return@getUserInfo
                        }
                        dispatchResult(expectedCode, "", data)
                    }
                }

                override fun onFailure(errorCode: String, errorDesc: String) {
                    ToyLog.dd(
                        "NidOAuth requestLogin onFailure errorCode:$errorCode, errorDesc:$errorDesc"
                    )
                    val errorDetail = "naver errcode: $errorCode, errdesc: $errorDesc"
                    // SDK cancel and access-denied codes both mean the user backed out, so they
                    // map to NAVERCHN_LOGIN_USER_CANCELED; ACTIVITY_IS_SINGLE_TASK maps to
                    // NAVERCHN_FORCE_DESTROYED; any other code becomes NAVERCHN_LOGIN_FAILED. In
                    // each case the detail keeps the SDK code and description.
                    if (errorCode == NidOAuthErrorCode.CLIENT_USER_CANCEL.code ||
                        errorCode == NidOAuthErrorCode.SERVER_ERROR_ACCESS_DENIED.code
                    ) {
                        dispatchResult(
                            NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(),
                            errorDetail,
                            null
                        )
                    } else if (errorCode == NidOAuthErrorCode.ACTIVITY_IS_SINGLE_TASK.code) {
                        dispatchResult(
                            NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.getCode(),
                            errorDetail,
                            null
                        )
                    } else {
                        dispatchResult(
                            NXToyErrorCode.NAVERCHN_LOGIN_FAILED.getCode(),
                            errorDetail,
                            null
                        )
                    }
                }

                // All post-login outcomes pass through here and are launched on mainScope, so the
                // listener runs on the main thread whichever thread the SDK callback used.
                fun dispatchResult(resultCode: Int, errorDetail: String, data: Bundle?) {
                    // 결과는 mainScope 에서 caller 에게 전달한다.
                    mainScope.launch {
                        listener?.onResult(resultCode, errorDetail, data)
                    }
                }
            })
    }

    override fun logout(context: Context?, listener: NPAuthListener?) {
        // Logout reports SUCCESS on every path, even when initialization or the SDK logout fails;
        // those failures are only logged.
        if (!isInitialized) {
            initialize(context, onFailure = {
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "NidOAuth logout: skipped, initialization not ready."
                )
                listener?.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null)
            }, onReady = {
                logout(context, listener)
            })
            return
        }

        NidOAuth.logout(object : NidOAuthCallback {
            override fun onSuccess() {
                listener?.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null)
            }

            override fun onFailure(errorCode: String, errorDesc: String) {
                // logout시 에러에 대한 상세처리가 없음.
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "NidOAuth logout onFailure errorCode:$errorCode, errorDesc:$errorDesc"
                )
                listener?.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null)
            }
        })
    }

    /**
     * No token request is made here. The result is decided from the current SDK state, and every
     * outcome is posted through mainScope. Failures carry a platform code, an SDK code and a
     * message.
     */
    override fun refreshAccessToken(
        applicationContext: Context,
        callback: NXPOAuth.RefreshAccessTokenCallback,
    ) {
        if (!isInitialized) {
            initialize(applicationContext, onFailure = {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code,
                        NidOAuthErrorCode.SDK_IS_NOT_INITIALIZED.code,
                        "NidOAuth initialization failed."
                    )
                }
            }, onReady = { refreshAccessToken(applicationContext, callback) })
            return
        }

        val state = NidOAuth.getState()
        when (state) {
            // This branch is reached only after the guard has passed. These states then mean the
            // SDK is not ready, so the result is NAVERCHN_NOT_CONNECTED.
            NidOAuthLoginState.NEED_INIT, NidOAuthLoginState.OAUTH_DATA_INITIALIZING -> {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code,
                        NidOAuthErrorCode.SDK_IS_NOT_INITIALIZED.code,
                        "NidOAuth is not ready. state=$state"
                    )
                }
                return
            }

            // When the state is OK with a stored token, the callback gets the prefixed token, e.g.
            // "Bearer abc". OK with a null or empty token is reported as
            // NAVERCHN_REFRESH_TOKEN_FAILED.
            NidOAuthLoginState.OK -> {
                val currentAccessToken = NidOAuth.getAccessToken()
                ToyLog.dd("NidOAuth refreshAccessToken hasAccessToken:${!currentAccessToken.isNullOrEmpty()}")

                if (currentAccessToken.isNullOrEmpty()) {
                    mainScope.launch {
                        callback.onFailure(
                            NXToyErrorCode.NAVERCHN_REFRESH_TOKEN_FAILED.code,
                            NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                            "NidOAuth state is OK but access token is empty."
                        )
                    }
                } else {
                    mainScope.launch {
                        callback.onSuccess(BEARER_AUTHENTICATION_PREFIX + currentAccessToken)
                    }
                }
                return
            }

            // NEED_REFRESH_TOKEN and NEED_LOGIN produce the same codes and differ only in the
            // message text.
            NidOAuthLoginState.NEED_REFRESH_TOKEN -> {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_REFRESH_TOKEN_FAILED.code,
                        NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                        "NidOAuth state is NEED_REFRESH_TOKEN."
                    )
                }
                return
            }

            NidOAuthLoginState.NEED_LOGIN -> {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_REFRESH_TOKEN_FAILED.code,
                        NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                        "NidOAuth state is NEED_LOGIN."
                    )
                }
                return
            }
        }
    }

    // NXPSignIn
    override fun signIn(
        activity: Activity,
        listener: NXPProviderAuthenticationListener
    ) {
        // Wraps login. A non-SUCCESS code becomes an NXPAuthError carrying the code, the detail
        // and an empty third field; success converts the Bundle into provider authentication info.
        login(activity) { resultCode, errorDetail, data ->
            if (NXToyErrorCode.SUCCESS.getCode() != resultCode) {
                listener.onFailure(NXPAuthError(resultCode, errorDetail, ""))
            } else {
                val id = data?.getString("KEY_ID")
                // The "" default applies only when the key is absent. A null Bundle leaves pwd
                // null, so the password argument below is null too.
                val pwd = data?.getString("KEY_ACCESSTOKEN", "")
                val email = data?.getString("KEY_EMAIL")

                ToyLog.d(
                    Authentication.AUTHENTICATION,
                    "naver id:$id , pw:pw, email:${NXStringUtil.getMaskedEmail(email)}"
                )
                // The prefixed access token is passed as a char array in the password position,
                // together with the profile id and email.
                val userInfo = NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNaver.value,
                    id,
                    pwd?.toCharArray(),
                    email
                )
                listener.onSuccess(userInfo)
            }
        }
    }

    companion object {
        /**
         * Returned by getServiceName; the prefix is prepended to every access token this class
         * hands out.
         */
        private const val SERVICE_NAME = "naver"
        private const val BEARER_AUTHENTICATION_PREFIX = "Bearer "
    }
}
