/*
 * Turns the raw HTTP response of a coupon call into a Result of the requested response type. A 2xx
 * body is parsed into that type. Any other status becomes a failure, built from the status code or
 * from the error fields in the JSON body, read under the alternate names that deserializeRule
 * gives. Any exception while reading or parsing becomes a parse error instead of escaping to the
 * caller.
 */
package com.callalin.core_ktx.core.networking.rpcs.coupon

import okhttp3.Response
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldToNXPError
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * RPC Request Manager
 */
class NXPCouponRequestManager : NXPNetworkManager() {

    /**
     * Правила парсинга json ошибок
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {
        /**
         * Код ошибки в другом имени
         */
        override val alternateErrorCodeName: String = "sdk_res_code"

        /**
         * Текст ошибки в другом имени
         */
        override val alternateErrorTextName: String = "message"

        /**
         * Детали ошибки в другом имени
         */
        override val alternateErrorDetailName: String = "detail"
    }

    /**
     * Обработать ответ
     *
     * @param response - ответ
     * @param responseType - класс
     * @param request - запрос
     *
     * @return Result<T>
     */

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        // Every step sits in this try, so a failed read, a parse exception or the !! below all end
        // in the catch.
        return try {
            val statusCode = response.code
            val body = response.body
            // The body is read once into jsonString and reused for logging and parsing, since an
            // OkHttp body stream can be consumed only once.
            val jsonString = body?.string()
            ToyLog.dd("### ${responseType.simpleName} : $jsonString")
            // For example, 204 goes down the success path and 404 or 500 down the error path.
            if (statusCode in 200..299) {
                val obj = NXPJsonUtil.fromObject(jsonString, responseType)
                // A null parse result throws here and is reported as a parse error by the catch.
                Result.success(obj!!)
            } else {
                // An empty body, "{}" or a non-JSON body has no error fields to read, so the
                // failure is derived from the status code alone.
                if (jsonString.isNullOrEmpty() || jsonString == "{}" || !NXPJsonUtil.isJsonString(
                        jsonString
                    )
                ) {
                    Result.failure(getErrorCodeByHttpStatus(statusCode, responseType))
                } else {
                    val error =
                        convertCustomDeserializeFieldToNXPError(jsonString, deserializeRule)
                    Result.failure(error)
                }
            }
        } catch (e: Exception) {
            // The caught exception is dropped, so callers see only a parse error for the response
            // type.
            Result.failure(createParseError(responseType))
        }
    }
}
