/*
 * Turns an OkHttp response into a Result for the network manager base class. The body is read once
 * and logged, then parsed into the caller's response type on a 2xx code or turned into an NXPError
 * otherwise. For other codes, a non-empty JSON body other than "{}" has its field names converted
 * by deserializeRule and is parsed as an NXPError; without such a body, the status code alone
 * picks the error. Any exception along the way, including a failed parse of either kind, ends as a
 * parse error for the response type.
 */
package com.callalin.core_ktx.core.networking

import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import okhttp3.Response
import java.net.HttpURLConnection

internal class CommonRequestManager : NXPNetworkManager() {

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        return try {
            var parsedErrorResponse: NXPError? = null
            val isSuccess = response.code
            // use closes the body after reading; the string is kept in a local because the body
            // can be consumed only once.
            val responseBodyString = response.body?.use { it.string() }
            ToyLog.dd("### ${responseType.simpleName} : " + responseBodyString)
            // HTTP_OK until HTTP_MULT_CHOICE covers 200 through 299, so 201 is parsed as success
            // while 199 or 404 take the else branch.
            when (response.code) {
                in HttpURLConnection.HTTP_OK until HttpURLConnection.HTTP_MULT_CHOICE -> {
                    Result.success(checkNotNull(NXPJsonUtil.fromObject(responseBodyString, responseType)))
                }
                else -> {
                    if (!responseBodyString.isNullOrEmpty() && responseBodyString != "{}" && NXPJsonUtil.isJsonString(responseBodyString)) {
                        // 커스텀 역직렬화 규칙에 따른 필드명 변환
                        val originalJsonString = convertCustomDeserializeFieldIfNeeded(responseBodyString, deserializeRule)
                        try {
                            parsedErrorResponse = NXPJsonUtil.serializeNullsGson.fromJson(originalJsonString, object : TypeToken<NXPError>() {}.type)
                        } catch (e: Exception) {
                            ToyLog.e(
                                DefaultCategory.COMMON,
                                "NXPJsonUtil.fromObject exception $e\n originalJsonString:$originalJsonString"
                            )
                        }

                        // If the error JSON failed to parse, parsedErrorResponse is still null,
                        // checkNotNull throws, and the outer catch returns a parse error instead.
                        Result.failure(checkNotNull(parsedErrorResponse))
                    } else {
                        Result.failure(getErrorCodeByHttpStatus(isSuccess, responseType))
                    }
                }
            }
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "Request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }
}
