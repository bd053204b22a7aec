/*
 * Runs a second-factor check for sign-ins through a remote ARENA service and reports exactly one
 * success or failure to the listener registered for that run. A public entry point records the
 * listener, which also marks a run as in progress, and may return at once when the feature is off
 * or the login type needs no check. Otherwise the private authenticateWithOtp fetches the user's
 * security state. handleGetUserSecurityInfoResult then either succeeds directly from decoded
 * security data or opens a web page for OTP or SMS entry. The page's callback scheme returns a
 * result token, which validateSecurityInfo exchanges for a security key before the dispatch
 * helpers clear the listener and report.
 */
package com.callalin.platform.ui.security.otp

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.util.NXPIdentifierUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.npaccount.auth.request.NXPValidateSecurityInfoWithNexonOtpRequest
import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult.SecurityState

/**
 * 이 클래스는 [OtpProvider]를 구현하며, ARENA 2FA(Two-Factor Authentication) 프로세스를 처리합니다.
 */
class NXPArena2FAProvider : OtpProvider {

    /**
     * Doubles as the busy flag: both public entry points refuse to start while it is non-null, and
     * every dispatch helper sets it back to null before calling it.
     */
    private var authenticationWithOtpListener: NXPProviderAuthenticationListener? = null

    /**
     * 이 변수는 계정 전환 시 OTP 인증에 사용할 캐시된 세션을 저장합니다.
     */
    private var cachedSessionForSwitch: NXToySession? = null

    /**
     * ARENA 2FA 인증 웹 페이지의 기본 URL입니다.
     */
    private val arena2FABaseUrl: String =
        "${NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.ArenaFront)}/account/gamescale"

    /**
     * The web page signals its outcome by loading this scheme; the query part carries either
     * mfaVerifyResultToken or errorCode and errorMessage.
     */
    companion object {
        private const val RESPONSE_SCHEME = "gamescale://signin/arena/2fa/verify"
    }

    /**
     * 2FA 인증 프로세스 중 사용된 인증 타입을 정의합니다.
     *
     * @property ARENA_OTP ARENA OTP 인증
     * @property ARENA_SMS ARENA SMS 인증
     */
    private enum class Arena2FAType {
        /**
         * Opens the verify-code page in createArena2FAWebUri.
         */
        ARENA_OTP,
        /**
         * Opens the verify-sms page.
         */
        ARENA_SMS
    }

    /**
     * ARENA OTP 인증을 시작하고, 결과를 listener로 전달합니다.
     */
    override fun authenticateWithOtp(activity: Activity?, providerAuthenticationInfo: NXPProviderAuthenticationInfo?, listener: NXPProviderAuthenticationListener) {
        // Rejects a second run while one is pending, and answers the new caller directly, because
        // the field still holds the first caller's listener.
        if (authenticationWithOtpListener != null) {
            listener.onFailure(NXPAuthError(AuthErrorCode.AlreadyRunningInAnotherProcess.value, "", ""))
            return
        }
        authenticationWithOtpListener = listener

        // With the feature off, the caller's info comes back unchanged as success; a null info has
        // nothing to return, so it fails with OTPInternalError.
        if (!NXPService.useArena2FA()) {
            // NOTE : ARENA 2FA 기능이 비활성화된 경우, 인증 정보가 있으면 2FA 인증 없이 success를 전달합니다.
            providerAuthenticationInfo?.run {
                dispatchSuccessResult(this)
            } ?: dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            return
        }

        // A null info is not rejected here: it falls through to the private overload, which then
        // reads the session held by the session manager.
        if (providerAuthenticationInfo != null) {
            // NOTE : 메인 provider 타입이 아닌 로그인인 경우, ARENA2FA를 진행하지 않으므로, success로 result 리턴
            if (!NXToyLoginType.isMainProviderType(providerAuthenticationInfo.loginType)) {
                providerAuthenticationInfo.run {
                    dispatchSuccessResult(this)
                }
                return
            }
        }

        // From here on, the result arrives only through the dispatch helpers, which use the
        // listener stored above.
        authenticateWithOtp(activity, providerAuthenticationInfo)
    }

    /**
     * Handles two sources: a non-null info comes from a fresh login, and a null info means the
     * session is taken from cachedSessionForSwitch or from the session manager.
     */
    private fun authenticateWithOtp(activity: Activity?, providerAuthenticationInfo: NXPProviderAuthenticationInfo?) {
        if (activity == null) {
            // Clears any cached session so that a later run cannot pick up a stale one.
            cachedSessionForSwitch = null
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            return
        }

        if (providerAuthenticationInfo != null) {
            // The same device identifier is sent with the security-info request, placed in the web
            // URL, and stored in the resulting authentication info.
            val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            NXPAuth.getArenaUserSecurityInfo(providerAuthenticationInfo, deviceIdentifier) { result ->
                when (result.errorCode) {
                    AuthErrorCode.Success.value -> {
                        handleGetUserSecurityInfoResult(activity, result, providerAuthenticationInfo)
                    }
                    // These three account states are failures, but they go to the overload that
                    // attaches the caller's info so the receiver can still act on that login.
                    AuthErrorCode.ArenaAuthNeedEmailVerification.value,
                    AuthErrorCode.ArenaAuthPasswordResetRequired.value,
                    AuthErrorCode.ArenaAuthReactivationRequired.value -> {
                        // 이메일 인증, 비밀번호 재설정 또는 재활성화가 필요한 경우 인증 정보를 포함한 에러를 전달합니다.
                        dispatchFailedResult(providerAuthenticationInfo, result as NXToyGetUserSecurityInfoResult)
                    }
                    else -> {
                        dispatchFailedResult(result.errorCode, result.errorText)
                    }
                }
            }
        }
        else {
            // A session cached by authenticateWithOtpForCachedSession takes priority; the session
            // manager's OTP session is used only when no cached session is set.
            val otpSession = cachedSessionForSwitch ?: NXToySessionManager.getInstance().otpUserSession
            val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)

            NXPAuth.getArenaUserSecurityInfo(otpSession.platformUserIdForAutoSignIn, deviceIdentifier) { result ->
                if (result.errorCode == AuthErrorCode.Success.value) {
                    handleGetUserSecurityInfoResult(
                        activity,
                        result,
                        NXPProviderAuthenticationInfo(otpSession.type, null, null)
                    )
                    // Returns from the lambda only, so that the failure dispatch below is skipped
                    // on success.
                    return@getArenaUserSecurityInfo
                }

                dispatchFailedResult(result.errorCode, result.errorText)
            }

            // Cleared right after the request is issued; the callback already captured otpSession,
            // so clearing the field here does not affect that callback.
            cachedSessionForSwitch = null
        }
    }

    /**
     * Chooses the 2FA path from securityState: OTP and SMS users need the web page, trusted-device
     * and email users succeed without it, and any other state succeeds with the raw securityId.
     */
    private fun handleGetUserSecurityInfoResult(activity: Activity, result: NXToyResult, providerAuthenticationInfo: NXPProviderAuthenticationInfo) {
        // Only reached when errorCode is Success, so the cast relies on a successful response
        // having this result type.
        val resultGetUserSecurityInfo = result as NXToyGetUserSecurityInfoResult
        val securityState = resultGetUserSecurityInfo.result.securityState

        // The OTP and SMS branches differ only in the page type passed on; both require securityId
        // to decode to at least two parts.
        if (securityState == SecurityState.ARENA_OTP_USER.value) {
            val securityId = resultGetUserSecurityInfo.result.securityId
            val decodedSecurityData = decodeSecurityData(securityId)
            val platformUserId = decodedSecurityData[0]
            val securityID = decodedSecurityData[1]
            // A null extra bundle becomes Bundle.EMPTY, which makes the later token lookup return
            // null and leads to the OTPInternalError path.
            showArenaSecurityWeb(activity, Arena2FAType.ARENA_OTP, platformUserId, securityID) { resultCode, resultErrorMessage, resultExtraData ->
                handleSecurityWebResult(resultCode, resultErrorMessage, activity, resultExtraData ?: Bundle.EMPTY, platformUserId, providerAuthenticationInfo)
            }
        }
        else if (securityState == SecurityState.ARENA_SMS_USER.value) {
            val securityId = resultGetUserSecurityInfo.result.securityId
            val decodedSecurityData = decodeSecurityData(securityId)
            val platformUserId = decodedSecurityData[0]
            val securityID = decodedSecurityData[1]
            showArenaSecurityWeb(activity, Arena2FAType.ARENA_SMS, platformUserId, securityID) { resultCode, resultErrorMessage, resultExtraData ->
                handleSecurityWebResult(resultCode, resultErrorMessage, activity, resultExtraData ?: Bundle.EMPTY, platformUserId, providerAuthenticationInfo)
            }
        }
        // NOTE: Trusted Device 계정 / email 계정은 웹 인증 없이 디코딩한 보안 정보로 success를 전달한다
        else if (securityState == SecurityState.ARENA_TRUSTED_DEVICE_USER.value || securityState == SecurityState.ARENA_EMAIL_USER.value) {
            // Here the second decoded part is used directly as the security key, with no web step
            // and no validation request.
            val securityId = resultGetUserSecurityInfo.result.securityId
            val decodedSecurityData = decodeSecurityData(securityId)
            val platformUserId = decodedSecurityData[0]
            val securityKey = decodedSecurityData[1]
            val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            val newProviderAuthenticationInfo = NXPArenaProviderAuthenticationInfo(providerAuthenticationInfo, platformUserId, securityKey, deviceIdentifier, securityState)
            dispatchSuccessResult(newProviderAuthenticationInfo)
        }
        else {
            // Any other state skips decoding: the platform user id is empty and the undecoded
            // securityId is passed as the key.
            val securityId = resultGetUserSecurityInfo.result.securityId
            val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
            val newProviderAuthenticationInfo = NXPArenaProviderAuthenticationInfo(providerAuthenticationInfo, "", securityId, deviceIdentifier, securityState)
            dispatchSuccessResult(newProviderAuthenticationInfo)
        }
    }

    /**
     * Receives both scheme results and the close-as-cancel result; since each dispatch clears the
     * listener, a result that arrives after one has been reported only produces a log line.
     */
    private fun handleSecurityWebResult(resultCode: Int, resultErrorMessage: String, activity: Activity, resultExtraData: Bundle, platformUserId: String, providerAuthenticationInfo: NXPProviderAuthenticationInfo,) {
        // Covers errors reported by the page and the UserCancel sent when the page closes; the
        // page is closed after reporting.
        if (resultCode != AuthErrorCode.Success.value) {
            dispatchFailedResult(resultCode, resultErrorMessage)
            NUIWeb.closeWeb(activity)

            return
        }

        // Reads the same key that the scheme handler put into its bundle.
        val mfaVerifyResultToken = resultExtraData.getString("mfaVerifyResultToken")
        mfaVerifyResultToken?.let { token ->
            MainScope().launch {
                val deviceIdentifier = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
                // platformUserId is the first decoded part of securityId, sent as globalUserNo so
                // the server can match the token to that user.
                validateSecurityInfo(
                    mfaVerifyResultToken = token,
                    deviceIdentifier = deviceIdentifier,
                    globalUserNo = platformUserId,
                ).onSuccess { (securityKey, securityState) ->
                    val ex = NXPArenaProviderAuthenticationInfo(providerAuthenticationInfo, platformUserId, securityKey, NXPIdentifierUtil.getOtpDeviceIdentifier(activity), securityState)
                    dispatchSuccessResult(ex)
                    NUIWeb.closeWeb(activity)
                }.onFailure {
                    // validateSecurityInfo fails only with NUIError, so the cast holds for
                    // failures it produces.
                    val error = it as NUIError
                    dispatchFailedResult(error.code, error.message)
                    NUIWeb.closeWeb(activity)
                }
            }
        } ?: run {
            // A success result without a token cannot be validated, so it is reported as an
            // internal failure and the page is closed.
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            NUIWeb.closeWeb(activity)
            return
        }
    }

    /**
     * ARENA 2FA 인증 웹 페이지를 표시하고, 그 결과를 authListener로 전달합니다.
     */
    private fun showArenaSecurityWeb(activity: Activity, type: Arena2FAType, platformUserId: String, securityId: String, authListener: NPAuthListener) {
        // Builds the URL from the decoded platform user id and the second decoded part, which is
        // sent as mfaVerifyToken.
        val deviceId = NXPIdentifierUtil.getOtpDeviceIdentifier(activity)
        val url = createArena2FAWebUri(type = type, platformUserId = platformUserId, deviceId = deviceId, mfaVerifyToken = securityId).toString()

        val nuiWebInfo = NUIWebInfo(url).apply {
            hasTitleBar = false
            isBackButtonHidden = true
            addSchemeAction(RESPONSE_SCHEME, object : NUIWebSchemeActionListener {
                override fun actionPerformed(scheme: String, schemeData: String) {
                    ToyLog.dd("Arena 2FA Security Web result: $scheme")
                    // mfaVerifyResultToken / errorCode / errorMessage
                    val schemeParsedData = NXPStringUtil.parseQueryString(schemeData)
                    // When a token is present it decides the outcome, even if error fields are
                    // also present.
                    schemeParsedData["mfaVerifyResultToken"]?.let { token ->
                        val bundle = Bundle().apply {
                            putString("mfaVerifyResultToken", token)
                        }
                        authListener.onResult(AuthErrorCode.Success.value, "", bundle)
                    } ?: run {
                        // A missing or non-numeric errorCode, for example errorCode=abc, where
                        // toIntOrNull returns null, falls back to OTPSchemeParsingFailed and is
                        // the only case logged as an error.
                        val errorCode = schemeParsedData["errorCode"]?.toIntOrNull() ?: AuthErrorCode.OTPSchemeParsingFailed.value
                        val errorMessage = schemeParsedData["errorMessage"] ?: "OTP authentication failed."

                        if (errorCode == AuthErrorCode.OTPSchemeParsingFailed.value) {
                            ToyLog.e(Authentication.AUTHENTICATION, "Failed to parse OTP scheme data: $schemeData")
                        }

                        // An empty Bundle is passed rather than null, so the receiver finds no
                        // token.
                        authListener.onResult(errorCode, errorMessage, Bundle())
                    }
                }
            })
        }

        // The close callback turns any dismissal into a UserCancel result with a localized
        // message.
        NUIWeb.showWeb(activity, nuiWebInfo, true) { screenName, state ->
            // 웹 페이지가 닫히면 사용자 취소로 결과를 전달합니다.
            ToyLog.dd("NUIWebDialog closeCallback: $screenName, $state")
            authListener.onResult(
                AuthErrorCode.UserCancel.value,
                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_logincancel),
                Bundle()
            )
        }
    }

    /**
     * securityId를 디코딩하여 platformUserId와 securityID를 추출합니다.
     *
     * @param securityId Base64로 인코딩된 데이터
     * @return String 배열 where index 0: platformUserId, index 1: securityID
     */
    private fun decodeSecurityData(securityId: String): Array<String> {
        // The pipe is wrapped in a character class because a bare pipe means alternation in a
        // regex; for example, decoded "123|abc|" splits to "123","abc","", and the trailing empty
        // part is dropped, leaving two parts.
        val encodeStr = securityId.base64DecodeStr()
        val decodedList = encodeStr.split("[|]".toRegex())
        return decodedList.dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    /**
     * ARENA 2FA 인증 결과 토큰의 검증을 요청합니다.
     *
     * @param mfaVerifyResultToken 2FA 인증 결과 토큰
     * @param globalUserNo 검증할 사용자의 글로벌 유저 넘버(globalUserNo)
     * @param deviceIdentifier OTP 장치 식별자
     * @return 성공 시 (toySecurityToken, securityState), 실패 시 [NUIError]
     */
    private suspend fun validateSecurityInfo(mfaVerifyResultToken: String, deviceIdentifier: String, globalUserNo: String): Result<Pair<String, Int>> = suspendCancellableCoroutine { cont ->
        // 보안 정보 검증 요청
            NXToyRequestPostman.getInstance().postRequest(
                NXPValidateSecurityInfoWithNexonOtpRequest(globalUserNo, deviceIdentifier, mfaVerifyResultToken),
                object : NXToyRequestListener {
                    override fun onComplete(result: NXToyResult) {
                        // Success needs both the Success code and the expected result type;
                        // anything else fails with the result's own code and text.
                        if (result.errorCode == AuthErrorCode.Success.value && result is NXPValidateNexonOtpSecurityInfoResult) {
                            val toyResult = result.result
                            // Resumption goes through safeResume; the pair holds the security
                            // token and the security state used in the success info.
                            cont.safeResume(Result.success(Pair(toyResult.toySecurityToken, toyResult.securityState)))
                            return
                        }
                        cont.safeResume(Result.failure(NUIError(result.errorCode, result.errorText)))
                    }
                }
            )
    }

    /**
     * ARENA 2FA 인증을 위한 WebURI를 생성합니다.
     *
     * @param type OTP 또는 SMS 사용자 타입
     * @param platformUserId 사용자의 Nexon Platform 유저 ID
     * @param deviceId OTP 장치 식별자
     * @param mfaVerifyToken 2FA 인증 토큰
     */
    private fun createArena2FAWebUri(type: Arena2FAType, platformUserId: String, deviceId: String, mfaVerifyToken: String): Uri {
        // The page path is the configured ArenaFront server URL with /account/gamescale appended,
        // followed by one segment chosen by type.
        val uriBuilder = Uri.parse(arena2FABaseUrl).buildUpon()
        when (type) {
            Arena2FAType.ARENA_OTP -> {
                uriBuilder.appendPath("verify-code")
            }
            Arena2FAType.ARENA_SMS -> {
                uriBuilder.appendPath("verify-sms")
            }
        }

        uriBuilder.apply {
            // Adds five query parameters in this order: service id, user number, device id, verify
            // token and the device locale code.
            appendQueryParameter("gid", NXPApplicationConfigManager.getInstance().getServiceId())
            appendQueryParameter("globalUserNo", platformUserId)
            appendQueryParameter("deviceId", deviceId)
            appendQueryParameter("mfaVerifyToken", mfaVerifyToken)
            appendQueryParameter("locale", NXPDevice.getLocale().getLocaleCode())
        }

        return uriBuilder.build()
    }

    /**
     * ARENA 2FA 인증이 완료되었을 때, 등록된 리스너에 성공 결과를 전달합니다.
     *
     * @param providerAuthenticationInfo OTP 인증이 완료된 이후, 획득한 provider의 인증(트러스트) 정보
     */
    private fun dispatchSuccessResult(providerAuthenticationInfo: NXPProviderAuthenticationInfo) {
        // The listener is cleared before it is called, so its callback can start a new run without
        // being rejected as already running.
        authenticationWithOtpListener?.let {
            authenticationWithOtpListener = null
            it.onSuccess(providerAuthenticationInfo)
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch success result.")
        }
    }

    /**
     * ARENA 2FA 인증 중 오류가 발생했을 때, 등록된 리스너에 실패 결과를 전달합니다.
     *
     * @param errorCode 인증 실패 에러 코드
     * @param errorMessage 에러 메시지
     */
    private fun dispatchFailedResult(errorCode: Int, errorMessage: String) {
        // The third NXPAuthError field is left empty here, unlike the overload below.
        authenticationWithOtpListener?.let {
            authenticationWithOtpListener = null
            it.onFailure(NXPAuthError(errorCode, errorMessage, ""))
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }

    /**
     * The caller's info is stored in the error's dataSet under the key
     * NXPProviderAuthenticationInfo, and errorText fills both message fields.
     */
    private fun dispatchFailedResult(providerAuthenticationInfo: NXPProviderAuthenticationInfo?, getUserSecurityInfoResult: NXToyGetUserSecurityInfoResult) {
        authenticationWithOtpListener?.let {
            authenticationWithOtpListener = null
            val authError = NXPAuthError(getUserSecurityInfoResult.errorCode, getUserSecurityInfoResult.errorText, getUserSecurityInfoResult.errorText)
            authError.dataSet["NXPProviderAuthenticationInfo"] = providerAuthenticationInfo
            it.onFailure(authError)
        } ?: run {
            ToyLog.dd("NXPArena2FAProvider listener is null. Cannot dispatch failed result.")
        }
    }

    /**
     * 이 메서드는 캐시된 세션을 사용하여 OTP 인증을 수행합니다.
     */
    override fun authenticateWithOtpForCachedSession(activity: Activity?, cachedSession: NXToySession, listener: NXPProviderAuthenticationListener) {
        // Uses the same busy guard as authenticateWithOtp, answering the new caller directly.
        if (authenticationWithOtpListener != null) {
            listener.onFailure(NXPAuthError(AuthErrorCode.AlreadyRunningInAnotherProcess.value, "", ""))
            return
        }
        authenticationWithOtpListener = listener

        // Unlike the other entry point, a disabled feature is a failure here, because no provider
        // info exists to pass through as success.
        if (!NXPService.useArena2FA()) {
            dispatchFailedResult(AuthErrorCode.OTPInternalError.value, "OTP authentication failed.")
            return
        }

        // Stored for the null-info branch of the private overload, which reads the session first
        // and then clears the field.
        cachedSessionForSwitch = cachedSession
        authenticateWithOtp(activity, null)
    }
}
