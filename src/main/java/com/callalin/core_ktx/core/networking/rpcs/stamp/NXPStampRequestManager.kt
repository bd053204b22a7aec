/*
 * Turns an OkHttp response from the stamp server into a Result of the requested response type, or
 * into an NXPError failure. A 2xx body is parsed straight into responseType. A failing status with
 * a real JSON body is parsed as NXPError. Anything else gets a status-based error. Every exception
 * on the way is logged and becomes a parse error.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import okhttp3.Response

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
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal class NXPStampRequestManager : NXPNetworkManager() {
    /**
     * Overrides nothing, so converting error bodies relies only on the interface's default
     * behaviour.
     */
    override val deserializeRule: NXPCustomDeserializeField = object : NXPCustomDeserializeField {}

    override fun <T: NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        return try {
            val httpCode = response.code
            // The body is read once and closed by use; a missing body yields null.
            val jsonString = response.body?.use { it.string() }
            ToyLog.dd("### ${responseType.simpleName} : $jsonString")

            if (httpCode in 200..299) {
                // A null parse result makes !! throw, which the catch below turns into a parse
                // error.
                return Result.success(NXPJsonUtil.fromObject(jsonString, responseType)!!)
            } else if (!jsonString.isNullOrEmpty() && jsonString != "{}" && NXPJsonUtil.isJsonString(jsonString)) {
                val data = convertCustomDeserializeFieldIfNeeded(jsonString, deserializeRule)
                return Result.failure(NXPJsonUtil.fromObject(data, NXPError::class.java)!!)
            } else {
                return Result.failure(getErrorCodeByHttpStatus(httpCode, responseType))
            }
        } catch (e: Exception) {
            // Covers JSON parsing failures, the !! null checks and body read errors alike.
            ToyLog.e(DefaultCategory.COMMON, "Stamp request is failure($e)")
            Result.failure(createParseError(responseType))
        }
    }
}
