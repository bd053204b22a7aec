/*
 * Runs Bolt requests on top of the base network manager, adding token handling and the decoding of
 * encrypted answers. execute sends through the base manager, then reads the error code of a Bolt
 * answer: on invalid auth it publishes a token deletion, and on an expired token it issues a new
 * token, publishes and stores it on the request, then runs the request again. enqueue runs execute
 * on the IO dispatcher and reports to the callback on the main thread. handleResponse decrypts the
 * body with the request's guid and parses it as JSON.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import okhttp3.Response
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPCreateNPTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPCreateNPTokenResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NXPBoltRequestManager internal constructor() : NXPNetworkManager() {

    /**
     * Receives token deletion and update events, keyed by the credential guid.
     */
    private val tokenUpdateEvent: NXPToyTokenUpdateEvent = NXPToyTokenEventPublisherImpl

    /**
     * p_token이 만료되었을 때 새로운 NXPToken을 발급 받습니다.
     */
    private suspend fun issueNewToken(originalRequest: NXPBoltRequestBase): Result<NXPCreateNPTokenResponse> {
        val nxpCreateTokenRequest = NXPCreateNPTokenRequest(
            authRequestCredential = originalRequest.authRequestCredential,
            requestConfiguration = originalRequest.requestConfiguration
        )
        // Calls the base execute, so the token checks of this class's execute are not applied to
        // the renewal answer itself.
        return super.execute(nxpCreateTokenRequest, NXPCreateNPTokenResponse::class.java)
    }

    /**
     * 토큰이 유효하지 않을 때 토큰삭제 이벤트 전파
     * @param nxpRequest request
     */
    private fun notifyTokenDeletionEvent(nxpRequest: NXPRequest) {
        // Only Bolt requests hold a credential and a token, so other requests publish nothing.
        if (nxpRequest is NXPBoltRequestBase) {
            tokenUpdateEvent.onDeleteToken(
                guid = nxpRequest.authRequestCredential.guid,
                token = nxpRequest.npToken
            )
        }
    }

    /**
     * NXPToken 재발급이 완료되었을 때 토큰 업데이트 이벤트 전파
     * @param token 새로 발급받은 npToken
     */
    private fun updateToken(nxpRequest: NXPRequest, token: String) {
        if (nxpRequest is NXPBoltRequestBase) {
            tokenUpdateEvent.onUpdateToken(
                guid = nxpRequest.authRequestCredential.guid,
                token = token
            )
            // The retry in execute runs with this same request object, so it now holds the new
            // token.
            nxpRequest.npToken = token
        }
    }

    override fun <T : NXPResponse> enqueue(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
        callback: NXPNetworkCallback<T>,
    ) {
        // Runs on the main dispatcher with immediate, so both callbacks run on the main thread,
        // and only execute is moved to IO.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            val networkResult = withContext(Dispatchers.IO) {
                execute(nxpRequest, responseType)
            }
            // A null exception means success, and any failure is passed on as an NXPError.
            when (val exception = networkResult.exceptionOrNull()) {
                null -> {
                    callback.onSuccess(networkResult.getOrThrow())

                }
                else -> callback.onFailure(exception as NXPError)
            }
        }
    }

    override suspend fun <T : NXPResponse> execute(
        nxpRequest: NXPRequest,
        responseType: Class<T>,
    ): Result<T> {
        val networkResult = super.execute(nxpRequest, responseType)
        networkResult.getOrNull().let {
            // Failures and non-Bolt values are returned unchanged, since getOrNull gives null for
            // a failure.
            if (it !is NXPBoltResponseBase) return networkResult
            // A Bolt answer extends NXPError, so a result counted as success can still carry a
            // server error code.
            when (it.errorCode) {

                //NPToken이 유효하지 않은 경우
                AuthErrorCode.InvalidAuth.value -> {
                    // The deletion is only published, and the original result is still returned
                    // below.
                    notifyTokenDeletionEvent(nxpRequest)
                }

                //NPToken이 만료된 경우
                AuthErrorCode.TokenExpired.value -> {
                    //신규 토큰 요청 프로세스
                    if (nxpRequest is NXPBoltRequestBase) {
                        // For a request that is not a Bolt request, the expired case falls through
                        // and the original result is returned.
                        val issueResult = issueNewToken(nxpRequest)
                        // A renewal failure replaces the original result, and no retry is made. A
                        // renewal refused in its answer (an error code, or no npToken) is one too.
                        issueResult.exceptionOrNull()?.let { exception ->
                            return Result.failure(exception)
                        } ?: run {
                            val issued = issueResult.getOrThrow()
                            // The renewal answer is itself an NXPError, so it can be returned as
                            // the failure.
                            if (issued.errorCode != NXPErrorCode.SUCCESS.code) return Result.failure(issued)
                            if (issued.result.npToken.isEmpty()) return Result.failure(createParseError(NXPCreateNPTokenResponse::class.java))
                            // The execute call that follows is this override, so an expired answer
                            // to the retry starts another renewal.
                            updateToken(nxpRequest, issued.result.npToken)
                        }
                        //실토큰 발급 했으니 재시도
                        return execute(nxpRequest, responseType)
                    }
                }
            }
        }
        // Reached for success codes, other error codes, invalid auth, and an expired token on a
        // request that is not a Bolt request.
        return networkResult
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest,
    ): Result<T> {
        // Decryption needs the request's guid, so this fails with PARSE_ERR1 before the body is
        // read.
        if (request !is NXPBoltRequestBase) {
            return Result.failure(
                NXPError(
                    errorCode = NXPErrorCode.PARSE_ERR1.code,
                    errorText = "internal logic error request is not NXPBoltRequestBase. className: ${request::class.java.name}"
                )
            )
        }
        var decryptResult: String
        var result: Result<T>? = null
        try {
            // The instance is made with the no-argument constructor only to reach decrypt and
            // cryptoType. A type that is not a Bolt response leaves result null, which gives a
            // parse error.
            responseType.getDeclaredConstructor().newInstance().also { instance ->
                (instance as? NXPBoltResponseBase)?.let {
                    // A missing body is decrypted as an empty array, and a null guid becomes an
                    // empty string.
                    decryptResult = it.decrypt(
                        response.body?.bytes() ?: byteArrayOf(),
                        request.authRequestCredential.guid.orEmpty()
                    )
                    ToyLog.dd("### ${responseType.simpleName} : ${decryptResult.length} chars")

                    result = if (response.code in 200..299) {
                        Result.success(NXPJsonUtil.fromObjectOrThrow(decryptResult, responseType))
                    } else {
                        // For example, a 500 answer that decrypts to "{}" or to text that is not
                        // JSON gets its error from the HTTP status, while a JSON body is parsed as
                        // the server's NXPError.
                        if ("{}" == decryptResult || NXPJsonUtil.isJsonString(decryptResult).not()) {
                            val parseError = getErrorCodeByHttpStatus(response.code, responseType)
                            Result.failure(parseError)
                        } else {
                            val nxpError = NXPJsonUtil.fromObjectOrThrow(decryptResult, NXPError::class.java)
                            Result.failure(nxpError)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // result is assigned only as the last step, so an exception from the constructor,
            // decrypt or parsing leaves it null and ends in a parse error.
            ToyLog.e(DefaultCategory.COMMON, "Bolt request is failure($e)")
        }
        // no Bolt response type or a failure while handling it
        return result ?: Result.failure(createParseError(responseType))
    }
}
