/*
 * Runs the console web login flow. show stores the caller's activity, delegate and callbacks,
 * builds the auth-selector URL and picks a Custom Tabs browser. It then registers a result
 * callback and starts NUIConsoleLoginActivity for REQUEST_CODE. onActivityResult routes the
 * returned URI by its host, and a provider ticket is exchanged through the delegate's
 * signInWithAuthInfo, which retries with pending info on one error code. Every outcome that
 * reaches the caller passes through dispatchResult, which clears the stored references and invokes
 * the callback once. show must run before any result arrives, since authDelegate and
 * localizedContext are lateinit and assigned only there.
 */
package com.callalin.platform.ui.auth.selector.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.net.toUri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUICustomTabs
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

/**
 * 콘솔 플랫폼 인게임 로그인 선택 화면을 중계하고 결과를 처리하는 클래스.
 *
 * Custom Tabs 기반으로 InSign 서버의 `auth-selector` 페이지를 열어
 * 유저가 제공자(PSN/Xbox/Steam/Nintendo)를 선택할 수 있게 한다.
 *
 * 결과 URI의 host 에 따라 분기:
 * - host 가 `nexonlogin` 인 경우: [moveDefaultLoginSelector] 호출.
 * - host 가 `signinresult` 인 경우: web_ticket 과 signed_in_by 파라미터로 provider 계정 로그인.
 *   제공자 타입을 알 수 없으면 [AuthErrorCode.UserCancel] 취소 처리.
 * - 그 외: [AuthErrorCode.InternalLogicError] 에러 처리.
 */
internal class NUIConsoleWebLoginSelector {

    companion object {
        /**
         * The same code is used to register the result callback and in startActivityForResult, so
         * the two must stay equal.
         */
        const val REQUEST_CODE = 60555
    }

    private lateinit var authDelegate: NUILoginViewDelegate
    private var activity: Activity? = null
    /**
     * Cleared by dispatchResult, so a second dispatch after the first finds no callback and
     * delivers nothing.
     */
    private var loginCallback: ((ToyLoginResult) -> Unit)? = null
    private var moveDefaultLoginSelector: (() -> Unit)? = null

    private lateinit var localizedContext: Context

    /**
     * 콘솔 로그인 선택 화면을 표시하고 결과를 비동기로 전달.
     *
     * @param activity 로그인 기반이 될 활성 Activity. 결과 수신 콜백 및 ActivityResult 관리.
     * @param authDelegate 로그인 처리를 위한 delegate (signInWithPendingAuthenticationInfo, signInWithAuthInfo 등)
     * @param moveDefaultLoginSelector 결과 host 가 `nexonlogin` 일 때 기본 로그인 셀렉터로 이동하는 콜백
     * @param signInCallback 선택된 제공자 기반 로그인 결과를 전달받을 최종 콜백
     */
    fun show(
        activity: Activity,
        authDelegate: NUILoginViewDelegate,
        moveDefaultLoginSelector: () -> Unit,
        signInCallback: (ToyLoginResult) -> Unit
    ) {
        this.activity = activity
        loginCallback = signInCallback
        this.moveDefaultLoginSelector = moveDefaultLoginSelector
        this.authDelegate = authDelegate
        localizedContext = NUILocaleManager.localizedContext(activity.applicationContext)

        val targetUrlString = createWebAuthUrl(activity)
        ToyLog.dd("console web login url:${targetUrlString}")
        // A null package means no Custom Tabs browser handles the URL; the caller gets
        // CustomTabsSupportNotFound, and nothing is registered or started.
        val customTabsPackageName = NUICustomTabs.getCustomTabBrowserPackage(activity,
            targetUrlString
        )

        if (customTabsPackageName == null) {
            dispatchResult(
                ToyLoginResult(
                    AuthErrorCode.CustomTabsSupportNotFound.value,
                    localizedContext.getString(R.string.npres_url_call_settings_browser_not_found)
                )
            )
            return
        }

        // Registered before the activity is started, so the result of REQUEST_CODE is routed to
        // onActivityResult below.
        NPActivityResultManager.getInstance()
            .registerActivityResultCallback(REQUEST_CODE) { requestCode, resultCode, data ->
                onActivityResult(requestCode, resultCode, data)
            }

        val intent = Intent(activity, NUIConsoleLoginActivity::class.java).apply {
            action = Intent.ACTION_VIEW

            putExtra(NUIConsoleLoginActivity.KEY_PACKAGE_NAME, customTabsPackageName)
            putExtra(NUIConsoleLoginActivity.KEY_URL, targetUrlString)
        }

        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    /**
     * 인게임 로그인 선택 화면 URL 생성.
     *
     * InSign 서버의 `auth-selector` 페이지를 조합.
     * - `gid`: 설정된 서비스 ID
     * - `type`: 고정값 `ingame-mobile`
     * - `applicationid`: 앱 패키지명
     * - `country` / `locale`: 디바이스 기본값
     */
    private fun createWebAuthUrl(context: Context): String{

        val configManager = NXPApplicationConfigManager.getInstance()

        val baseUri = configManager.getServerURL(NXPApplicationConfigInterface.ServerType.InSign).toUri()

        // Appends the auth-selector path segment to the InSign base URL, then adds gid, type,
        // applicationid, country and locale as query parameters in that order; Uri.Builder
        // percent-encodes each value.
        return baseUri.buildUpon().apply {
            appendPath("auth-selector")
            appendQueryParameter("gid", configManager.serviceId)
            appendQueryParameter("type", "ingame-mobile")
            appendQueryParameter("applicationid", context.applicationContext.packageName)
            appendQueryParameter("country", NXPDevice.getCountry().getCountryCode())
            appendQueryParameter("locale", NXPDevice.getLocale().getLocaleCode())
        }.build().toString()
    }

    /**
     * 로그인 결과를 콜백으로 전달하고 내부 자원(activity, callback) 정리.
     */
    private fun dispatchResult(result: ToyLoginResult) {
        // The callback is copied to a local and the field is nulled before invoking it, so a
        // callback that calls show again keeps its newly stored callback.
        moveDefaultLoginSelector = null
        activity = null
        val callback = loginCallback
        loginCallback = null
        callback?.invoke(result)
    }

    /**
     * signInWithAuthInfo 실패 시 에러 코드별 처리.
     * [AuthErrorCode.WithdrawalProcessingByTheUser] 는 보류 중인 인증 정보로 다시 로그인,
     * 그 외는 결과를 그대로 전달.
     */
    private fun handleSignInError(activity: Activity, toyResult: ToyLoginResult) {
        // onLogin sends failures back here, so each WithdrawalProcessingByTheUser result starts
        // another pending sign-in; every other code ends the flow.
        val errorCode = AuthErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode)
        when (errorCode) {
            AuthErrorCode.WithdrawalProcessingByTheUser -> {
                authDelegate.signInWithPendingAuthenticationInfo(activity, ::onLogin)
            }
            else -> dispatchResult(toyResult)
        }
    }

    /**
     * requestCode is not checked, and only RESULT_OK and RESULT_CANCELED are handled; any other
     * result code dispatches nothing and leaves the callback stored.
     */
    private fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (resultCode) {
            Activity.RESULT_OK -> {
                val uriString = data?.extras?.getString(NUIConsoleLoginActivity.KEY_RESULT_URI)

                if (uriString.isNullOrEmpty()) {
                    dispatchResult(
                        ToyLoginResult(AuthErrorCode.InternalLogicError.value, "uri is null or empty")
                    )
                    return
                }

                ToyLog.dd("NUIConsoleWebLoginSelector.onActivityResult, uriString:${uriString}")

                val resultUri = uriString.toUri()
                // For example, a result URI with host signinresult, web_ticket=T and
                // signed_in_by=steam signs in a Steam provider with ticket T.
                when (resultUri.host) {
                    "nexonlogin" -> {
                        // This branch does not call dispatchResult, so the activity and login
                        // callback stay stored after moving to the default selector.
                        moveDefaultLoginSelector?.invoke()
                    }

                    "signinresult" -> {
                        val ticket = resultUri.getQueryParameter("web_ticket").orEmpty()
                        // Missing parameters become empty strings, and an empty signed_in_by maps
                        // to no provider, which is reported as UserCancel.
                        val loginTypeString = resultUri.getQueryParameter("signed_in_by").orEmpty()
                        val providerAuthInfo = createProviderAuthInfo(ticket, loginTypeString)
                        if (providerAuthInfo == null){
                            dispatchResult(
                                ToyLoginResult(
                                    AuthErrorCode.UserCancel.value,
                                    localizedContext.getString(R.string.npres_logincancel)
                                )
                            )
                            return
                        }
                        // When activity is already null, no sign-in is attempted and no result is
                        // dispatched.
                        activity?.let { activity ->
                            authDelegate.signInWithAuthInfo(activity, providerAuthInfo){ toyResult ->
                                if (toyResult.errorCode == AuthErrorCode.Success.value){
                                    dispatchResult(toyResult as ToyLoginResult)
                                }else{
                                    handleSignInError(activity, toyResult as ToyLoginResult)
                                }
                            }
                        }
                    }
                    else -> {
                        dispatchResult(
                            ToyLoginResult(
                                AuthErrorCode.InternalLogicError.value,
                                "login result uri path unknown type. host:${resultUri.host}"
                            )
                        )
                    }
                }

            }
            Activity.RESULT_CANCELED -> {
                dispatchResult(
                    ToyLoginResult(
                        AuthErrorCode.UserCancel.value,
                        localizedContext.getString(R.string.npres_logincancel)
                    )
                )
            }
        }
    }

    private fun createProviderAuthInfo(ticket: String, loginType: String): NXPProviderAuthenticationInfo? {
        // Only these exact lowercase strings match, so "PSN" or "Steam" falls to the else branch
        // and yields null.
        val providerType = when(loginType){
            "psn" -> NXToyLoginType.LoginTypePSN
            "xbox" -> NXToyLoginType.LoginTypeXbox
            "steam" -> NXToyLoginType.LoginTypeSteam
            "nintendo" -> NXToyLoginType.LoginTypeNintendo
            else -> {
                ToyLog.e(Authentication.AUTHENTICATION, "[Console Web Login] Unknown providerType: ${loginType}")
                null
            }
        }

        return providerType?.let {
            // Starts from info holding the provider code, an empty string and an empty char array,
            // then builds a copy with the ticket set.
            NXPProviderAuthenticationInfo(it.value, "", charArrayOf()).let { providerAuthInfo ->
                NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthInfo).apply {
                    setTicket(ticket)
                }.build()
            }
        }
    }

    /**
     * A result that is not a ToyLoginResult is ignored, and a failure while activity is null also
     * dispatches nothing, so the callback stays pending.
     */
    private fun onLogin(result: NXToyResult) {
        (result as? ToyLoginResult)?.let { toyResult ->
            if (toyResult.errorCode == AuthErrorCode.Success.value){
                dispatchResult(toyResult)
            }else{
                activity?.let { activity ->
                    handleSignInError(activity, toyResult)
                }
            }
        }
    }

}
