/*
 * Turns OkHttp responses from the in-cart endpoints into Result values. A 2xx body is parsed into
 * the requested class. Any other status is parsed as NXPError when the body is JSON, and otherwise
 * falls back to an error chosen by HTTP status. Any exception along the way becomes a parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart

import okhttp3.Response
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPCustomDeserializeField
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal class NXPIncartRequestManager: NXPNetworkManager() {
    /**
     * Declares no members of its own, so error bodies get only what the interface itself provides.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {}

    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> { return  try {
        val code = response.code
        // The body is read once here and closed by use, and the same string serves both logging
        // and parsing.
        val body = response.body?.use { responseBody ->
            responseBody.string()
        }
        ToyLog.dd("### ${responseType.simpleName} : $body")
        if (code in 200..299) { // 성공
            // A null parse throws here and is caught below as a parse error.
            val parsed = NXPJsonUtil.fromObject(body, responseType)!!
            return Result.success(parsed)
        } else { // 실패
            if (body.isNullOrEmpty() || "{}" == body) { // 없음
            } else if (NXPJsonUtil.isJsonString(body)) { // Error Parsing
                val rerr = NXPJsonUtil.fromObject(
                    convertCustomDeserializeFieldIfNeeded(body, deserializeRule),
                    NXPError::class.java)!!
                return Result.failure(rerr)
            }
        }
        // Reached for a non-2xx status whose body is empty, "{}" or not JSON, e.g. a 404 HTML
        // page.
        Result.failure(getErrorCodeByHttpStatus(code, responseType))
    } catch (e: Exception) {
        Result.failure(createParseError(responseType))
    } }

}
