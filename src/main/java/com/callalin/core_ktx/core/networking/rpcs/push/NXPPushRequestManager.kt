/*
 * Turns OkHttp responses to push requests into a Result. The body is read once into a string and
 * logged, and then the status code chooses the path. A 2xx status parses the body into
 * responseType. Any other status parses a JSON body into NXPError using pushDeserializeRule, or
 * falls back to a status-based error. Any exception becomes a parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response

class NXPPushRequestManager : NXPNetworkManager() {
    /**
     * Gives the alternate JSON names error and errorDescription for error text and detail, applied
     * to push error bodies before they are parsed into NXPError.
     */
    private val pushDeserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
        override val alternateErrorTextName : String? = "error"
        override val alternateErrorDetailName : String? = "errorDescription"
    }

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        try {
            val statusCode = response.code
            var responseBody: String? = null
            // use closes the body after reading it, and a missing body leaves responseBody null,
            // which both status branches handle.
            response.body?.use {
                responseBody = it.string()
            }

            ToyLog.dd("### ${responseType.simpleName} : $responseBody")

            return when (statusCode) {
                in 200..299 -> {
                    // Class names are compared here. An empty body for any other type goes to
                    // fromObject, and if that returns null, the !! throws and the catch turns it
                    // into a parse error.
                    if (responseBody.isNullOrEmpty() && responseType.name == NXPEmptyResponse::class.java.name) {
                        Result.success(NXPEmptyResponse() as T)
                    } else {
                        val responseObject = NXPJsonUtil.fromObject(responseBody, responseType)
                        Result.success(responseObject!!)
                    }
                }
                else -> {
                    // A body of exactly {} or one that is not JSON, such as an HTML page, skips
                    // NXPError parsing and uses the status mapping.
                    if (!responseBody.isNullOrEmpty() && "{}" != responseBody && NXPJsonUtil.isJsonString(responseBody)) {
                        val errorResponse = NXPJsonUtil.fromObject(
                            responseBody?.let { convertCustomDeserializeFieldIfNeeded(it, pushDeserializeRule) },
                            NXPError::class.java
                        )
                        return Result.failure(errorResponse!!)
                    }
                    Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
                }
            }
        } catch (e: Exception) {
            // Catches failures in reading the body, in parsing it and in the !! null checks.
            ToyLog.e(DefaultCategory.COMMON, "Push request is failure($e)")
            return Result.failure(createParseError(responseType))
        }
    }
}
