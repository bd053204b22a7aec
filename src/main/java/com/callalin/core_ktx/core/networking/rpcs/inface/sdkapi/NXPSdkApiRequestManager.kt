/*
 * Adds token-expiry handling on top of the inherited request manager for requests that implement
 * NXPToyTokenExpiryHandler. Both the callback path (enqueue) and the suspend path (execute)
 * classify failures with validateAuth. An expired token is refreshed, published through
 * tokenUpdateEvent, written into the request with updateWith, and then the same request is sent
 * again. An unauthorized token causes the stored token to be deleted through tokenUpdateEvent, and
 * the original error is returned. Successful bodies are rewritten by deserializeRule before they
 * are parsed into the requested response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.coroutines.suspendCancellableCoroutine

class NXPSdkApiRequestManager : NXPInfaceRequestManager() {

    // Override --------------------------------------------------------------------------------------------------------
    override fun <T : NXPResponse> onSuccess(bodyPlain: String, responseType: Class<T>): Result<T> {
        return try {
            // The raw body is passed through deserializeRule first, so the JSON mapper only ever
            // sees the converted text.
            val dealBodyPlain = convertCustomDeserializeFieldIfNeeded(bodyPlain, deserializeRule)
            val result = NXPJsonUtil.fromObject(dealBodyPlain, responseType)
            // If fromObject yields null, the not-null assertion throws, and the catch turns that
            // into the same parse error as malformed JSON.
            Result.success(result!!)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Sdk-Api request is failure($e)")
            // The logged exception is not passed on; callers only get the parse error built from
            // responseType.
            Result.failure(createParseError(responseType))
        }
    }

    override fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>
    ) {
        // The caller's callback is wrapped so failures can be inspected before delivery, while
        // successes are forwarded unchanged at onSuccess.
        super.enqueue(
            nxpRequest,
            responseType,
            object : NXPNetworkCallback<T> {
                override fun onFailure(nxpError: NXPError) {
                    // Requests without token handling skip the whole block and reach the plain
                    // onFailure call below with the original error.
                    if (nxpRequest is NXPToyTokenExpiryHandler) {
                        when (nxpRequest.validateAuth(nxpError.errorCode)) {
                            NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                                // When npToken is null, nothing is deleted, but the original error
                                // is still delivered after the when block.
                                nxpRequest.authRequestCredential.npToken?.let {
                                    tokenUpdateEvent.onDeleteToken(
                                        nxpRequest.authRequestCredential.guid,
                                        it
                                    )
                                }
                            }

                            NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken -> {
                                nxpRequest.refreshToken(
                                    successCallback = object : NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback {
                                        override fun onSuccess(token: String) {
                                            tokenUpdateEvent.onUpdateToken(
                                                nxpRequest.authRequestCredential.guid,
                                                token
                                            )
                                            // The request must carry the new token before the
                                            // retry that follows, otherwise it would be resent
                                            // with the expired one. The retry goes through this
                                            // overridden enqueue, so another expired-token answer
                                            // starts another refresh; no retry count is kept here.
                                            nxpRequest.updateWith(token)

                                            // Retry
                                            enqueue(nxpRequest, responseType, callback)
                                        }
                                    },
                                    failureCallback = object :
                                        NXPToyTokenExpiryHandler.TokenRefreshFailureCallback {
                                        override fun onFailed(
                                            errorCode: Int,
                                            errorMessage: String?,
                                            erroCodeAPI: String?
                                        ) {
                                            // A failed refresh replaces the original request error
                                            // with the refresh's own code, message and API error
                                            // code.
                                            callback.onFailure(
                                                NXPError(
                                                    errorCode = errorCode,
                                                    errorText = errorMessage,
                                                    errorDetail = erroCodeAPI
                                                )
                                            )
                                        }
                                    }
                                )
                                // Returning here skips the final onFailure call, so the caller
                                // gets exactly one outcome: either from the retried request or
                                // from the refresh failure.
                                return
                            }

                            else -> Unit
                        }
                    }

                    callback.onFailure(nxpError)
                }

                override fun onSuccess(response: T) {
                    callback.onSuccess(response)
                }
            }
        )
    }

    override suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>
    ): Result<T> {
        // Suspends until the execution is completed
        val result: Result<T> = super.execute(nxpRequest, responseType)
        // Successful results are returned at once, before any token checks.
        val exception = result.exceptionOrNull() ?: return result
        // The failure is read as an NXPError so that its errorCode can be classified by
        // validateAuth.
        val error = exception as NXPError
        if (nxpRequest !is NXPToyTokenExpiryHandler) return result

        return when (nxpRequest.validateAuth(error.errorCode)) {
            NXPToyTokenExpiryHandler.AuthState.ExpiredAuthToken -> {
                // If the refresh fails, its NXPError is returned in place of the original one. On
                // success, execute recurses with the updated request, and each further
                // expired-token answer triggers another refresh.
                refreshToken(nxpRequest).exceptionOrNull()?.let { return Result.failure(it) }

                // Retry
                execute(nxpRequest, responseType)
            }

            NXPToyTokenExpiryHandler.AuthState.UnauthorizedAuthToken -> {
                nxpRequest.authRequestCredential.npToken?.let {
                    tokenUpdateEvent.onDeleteToken(
                        nxpRequest.authRequestCredential.guid,
                        it
                    )
                }

                // After the stored token is deleted, the original failure is still handed back to
                // the caller.
                result
            }

            else -> result
        }
    }

    // Private --------------------------------------------------------------------------------------------------------
    private suspend fun refreshToken(tokenExpiryHandler: NXPToyTokenExpiryHandler): Result<Unit> = suspendCancellableCoroutine { cont ->
        tokenExpiryHandler.refreshToken(
            successCallback = object : NXPToyTokenExpiryHandler.TokenRefreshSuccessCallback {
                // The token is published and applied to the request before the coroutine resumes,
                // so the retry in execute already sends the updated request.
                override fun onSuccess(token: String) {
                    tokenUpdateEvent.onUpdateToken(
                        tokenExpiryHandler.authRequestCredential.guid,
                        token
                    )
                    tokenExpiryHandler.updateWith(token)

                    cont.safeResume(Result.success(Unit))
                }
            },
            failureCallback = object : NXPToyTokenExpiryHandler.TokenRefreshFailureCallback {
                // The error fields are passed positionally in the same order that enqueue passes
                // them by name.
                override fun onFailed(errorCode: Int, errorMessage: String?, erroCodeAPI: String?) {
                    cont.safeResume(
                        Result.failure(
                            NXPError(errorCode, errorMessage, erroCodeAPI)
                        )
                    )
                }
            }
        )
    }

    // Constant -------------------------------------------------------------------------------------------------------
    override val deserializeRule: NXPCustomDeserializeField =
        NXPSdkApiDeserializeRule()

    /**
     * This property refers to NXPToyTokenEventPublisherImpl directly, without creating an
     * instance, so every manager instance publishes token updates and deletions to that same
     * publisher.
     */
    val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl
}
