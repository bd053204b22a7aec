/*
 * Base for SDK API requests that supplies the server URL and fixed headers and handles auth
 * tokens. validateAuth maps an error code to an auth state. refreshToken requests a new token
 * through NXPCreateAuthTokenRequest and reports the result through callbacks. updateWith stores a
 * token in authRequestCredential, and updateAuthToken later copies that token into the auth-token
 * header.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.request.NXPCreateAuthTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response.NXPCreateAuthTokenResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class NXPSdkApiRequestBase : NXPInfaceRequestBase(), NXPToyTokenExpiryHandler {

    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(
        NXPApplicationConfigInterface.ServerType.InfaceSdkApi
    )

    /**
     * The os value is read once, when the request object is built.
     */
    override val headers: Map<String, Any> = mapOf(
        "client-type" to "toy-sdk",
        "os" to NXToyCommonPreferenceController.getInstance().os,
        "sdk-ver" to "1.6.34"
    )

    override val additionalHeaders: Map<String, Any?>? = mapOf()

    override fun refreshToken(
        successCallback: NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback,
        failureCallback: NXPToyTokenExpiryHandler.TokenRefreshFailureCallback
    ) {
        // The callbacks run on the main thread, because the launch starts there and withContext
        // returns to it after the network call.
        MainScope().launch {
            createRefreshToken().onSuccess {
                // A null authToken is passed on as an empty string.
                successCallback.onSuccess(it.result.authToken ?: "")

            }.onFailure {
                // Each failure is treated as an NXPError so that its code, text and detail can be
                // logged and forwarded.
                val error = it as NXPError
                ToyLog.e(DefaultCategory.COMMON, "Refresh token failed. errorDetail: ${error.errorDetail}", error.errorCode, error.errorText ?: "")
                failureCallback.onFailed(error.errorCode, error.errorText, error.errorDetail)

            }
        }
    }

    private suspend fun createRefreshToken(): kotlin.Result<NXPCreateAuthTokenResponse> {
        // Dispatchers.Default keeps the request off the main thread. The call uses whatever
        // authRequestCredential holds at that moment.
        return withContext(Dispatchers.Default) {
            NXPSdkApiRequestManager().execute(
                NXPCreateAuthTokenRequest(
                    authRequestCredential
                ), NXPCreateAuthTokenResponse::class.java
            )
        }
    }

    // Auth Token 을 헤더에 업데이트합니다.
    internal fun updateAuthToken(headers: Map<String, Any>): Map<String, Any> {
        // Works on a copy, so the caller's map is left unchanged. Any existing auth-token entry is
        // replaced, and a null npToken is written as an empty string.
        return headers.toMutableMap().apply {
            this["auth-token"] = authRequestCredential.npToken ?: ""
        }
    }

    override fun updateWith(npToken: String) {
        // Later calls to updateAuthToken and createRefreshToken use this new credential.
        authRequestCredential = authRequestCredential.copyWith(npToken)
    }

    /**
     * For example, 205002 maps to ExpiredAuthToken. Any code other than 205001 or 205002,
     * including 0, maps to Normal.
     */
    override fun validateAuth(errorCode: Int): NXPToyTokenExpiryHandler.AuthState {
        return when {
            errorCode == NXPSdkApiErrorCode.UnauthorizedAuthToken.code -> NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken
            errorCode == NXPSdkApiErrorCode.ExpiredAuthToken.code -> NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken
            else -> NXPToyTokenExpiryHandler.AuthState.Normal
        }
    }
}
