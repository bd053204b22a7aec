/*
 * Turns an OkHttp response into a typed Result for Inface calls, overriding the base network
 * manager's handling. handleResponse reads the body once as a string, logs it, and then picks a
 * path by status code. A 2xx status goes to onSuccess. Any other status is turned into an NXPError
 * in one of three ways: from the body's nested "error" object, from the whole body through
 * onFailure, or from the HTTP status alone. Every exception on these paths becomes a parse error
 * for the requested response type.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

import okhttp3.Response
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil

open class NXPInfaceRequestManager : NXPNetworkManager() {
    /**
     * Rewrites fields inside the nested "error" object before it is parsed; the whole-body path in
     * onFailure uses the inherited deserializeRule instead.
     */
    private val gatewayDeserializeRule = NXPInfaceRequestManagerGatewayDeserializeRule()

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        return try {
            val statusCode = response.code
            // The use block closes the body after reading it, so the string is the only copy of
            // the body from here on.
            val bodyPlain = response.body?.use { it.string() } //각 onSuccess, onFailure 등에서 사용을 위해, 파싱은 각 함수에서

            ToyLog.dd("### ${responseType.simpleName} : $bodyPlain")

            if (statusCode in 200 until 300) {
                // A 2xx response with no body throws here through the non-null assertion, and the
                // catch below turns that into a parse error.
                onSuccess(bodyPlain!!, responseType)
            } else {
                val errorModel = if(!bodyPlain.isNullOrEmpty() && bodyPlain != "{}" && NXPJsonUtil.isJsonString(bodyPlain)){
                    // If there is no "error" key, toString yields the text "null" rather than a
                    // JSON object.
                    val error = NXPJsonUtil.fromJsonString(bodyPlain)?.get("error").toString()
                    if(NXPJsonUtil.isJsonString(error)){
                        val nxpError = NXPJsonUtil.fromObject(convertCustomDeserializeFieldIfNeeded(error, gatewayDeserializeRule), NXPError::class.java)
                        // Throws if parsing returned null, which also ends in the catch block.
                        nxpError!!
                        // Only 401 keeps its own code. Any other status gets the gateway code with
                        // the status added to the detail, so detail "timeout" with status 502
                        // becomes "timeout(502)".
                        when(statusCode){
                            NXPInfaceErrorCode.Unauthorized.code -> NXPError(NXPInfaceErrorCode.Unauthorized.code, nxpError.errorText, nxpError.errorDetail)
                            else -> NXPError(NXPInfaceErrorCode.InfaceGatewayNotReached.code, nxpError.errorText, "${nxpError.errorDetail}($statusCode)")
                        }
                    }
                    else {
                        // Returns straight from handleResponse and skips the Result.failure
                        // wrapping below, because onFailure already builds the Result.
                        return onFailure(bodyPlain, responseType)
                    }
                } else {
                    // Used when the body is empty, exactly "{}", or not JSON.
                    getErrorCodeByHttpStatus(statusCode, responseType)
                }

                Result.failure(errorModel)
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Inface request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }

    /**
     * Parses the whole error body as an NXPError, which must be a Throwable to go into
     * Result.failure. A null result or any parse exception becomes a parse error for responseType.
     */
    internal open fun <T : NXPResponse> onFailure(bodyPlain : String, responseType: Class<T>): Result<T> {
        return try {
            val convertingStr = convertCustomDeserializeFieldIfNeeded(bodyPlain, deserializeRule)
            val errorModel = NXPJsonUtil.fromObject(convertingStr, NXPError::class.java)
            errorModel!!
            Result.failure(errorModel)
        } catch (e: Exception) {
            return Result.failure(createParseError(responseType))
        }
    }

    /**
     * Deserializes the body into responseType. A null result trips the non-null assertion, so it
     * comes back as a parse error and not as a success.
     */
    internal open fun <T : NXPResponse> onSuccess(bodyPlain : String, responseType: Class<T>): Result<T> {
        return try {
            val successModel = NXPJsonUtil.fromObject(bodyPlain, responseType)
            successModel!!
            Result.success(successModel)
        } catch (e: Exception) {
            return Result.failure(createParseError(responseType))
        }
    }
}
