package com.callalin.core_ktx.core.networking.rpcs.obd

import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.createParseError
import com.callalin.core_ktx.core.networking.getErrorCodeByHttpStatus
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.asOKHttpCall
import com.callalin.core_ktx.core.networking.interfaces.convertCustomDeserializeFieldIfNeeded
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import java.io.IOException

/**
 * The NXPObdRequestManager class is responsible for handling requests to the OBD server.
 * It handles utilizing okhttp and synchronously handling responses.
 */
@ExcludeFromDocs
internal class NXPObdRequestManager : NXPNetworkManager() {
    /**
     * Runs the download on the IO dispatcher and streams the body to the listener in chunks. The
     * Result holds the count of bytes the listener accepted. The listener returns false to stop
     * reading early.
     */
    internal suspend fun downloadExecute(
        nxpRequest: NXPRequest,
        listener: (data: ByteArray, len: Int) -> Boolean
    ): Result<Long> {
        return withContext(Dispatchers.IO) {
            var totalRead: Long = 0
            // Declared var because each failed attempt replaces it with a clone.
            var call = nxpRequest.asOKHttpCall()
            val tryCount = nxpRequest.retryCount

            var exception: IOException? = null
            var response: Response? = null
            // Makes retryCount attempts in total. For example, a retryCount of 3 tries indices 0,
            // 1 and 2 and stops at the first call that returns a response. Only IOExceptions from
            // execute are retried; HTTP error codes are not.
            for (index in 0..<tryCount) {
                try {
                    response = call.execute()
                    break
                } catch (e: IOException) {
                    exception = e
                    ToyLog.e(DefaultCategory.NONE, "### ${nxpRequest::class.java.simpleName} is error occur, start retry(${index + 1})")
                    // An OkHttp Call can be executed only once, so a fresh copy is needed for the
                    // next attempt.
                    call = call.clone()
                }
            }
            // `use` closes the response on every return path. If no attempt produced a response,
            // the result is the last IOException caught.
            response?.use { okHttpResponse ->
                try {
                    when(val httpCode = okHttpResponse.code) {
                        in 200..299 -> {
                            // A 2xx reply with no body is reported as a parse error for
                            // NXPEmptyResponse.
                            okHttpResponse.body?.use { okHttpResponseBody ->
                                okHttpResponseBody.byteStream().use { inputStream ->
                                    val buffer = ByteArray(65536)
                                    var len: Int
                                    // `read` returns -1 at end of stream, which ends the loop.
                                    // `also` stores the count so the loop body can use it.
                                    while (inputStream.read(buffer).also { n -> len = n } >= 0) {
                                        // The same 64 KB buffer is refilled on every pass. Only
                                        // its first len bytes are valid, so the listener must copy
                                        // anything it keeps before returning.
                                        if (listener.invoke(buffer, len)) {
                                            // A rejected chunk is not counted. For example, an
                                            // accepted 65536-byte chunk followed by a rejected
                                            // 1000-byte chunk returns 65536.
                                            totalRead += len
                                        } else {
                                            break
                                        }
                                    }
                                }
                            } ?: return@withContext Result.failure(createParseError(NXPEmptyResponse::class.java))
                        }
                        /*
                            403, 404는 일괄적으로 NGM_FILE_NOT_FOUND 에러로 내림
                         */
                        403, 404 -> {
                            // A 403 and a 404 both produce the same NGM_FILE_NOT_FOUND error and
                            // the same message.
                            return@withContext Result.failure(
                                NXPError(
                                    NXPErrorCode.NGM_FILE_NOT_FOUND.code,
                                    "HTTP 404: Requested resource not found."
                                )
                            )
                        }
                        // HTTP 416 (Range Not Satisfiable) counts as success with zero bytes read,
                        // not as an error.
                        416 -> {
                            return@withContext Result.success(0)
                        }
                        else -> return@withContext Result.failure(getErrorCodeByHttpStatus(httpCode, NXPEmptyResponse::class.java))
                    }
                return@withContext Result.success(totalRead)
            }  catch (e: IOException) {
                    // An IOException while reading the stream fails at once; it is not retried
                    // like connection failures.
                    return@withContext Result.failure(e)
                }
            } ?: return@withContext Result.failure(checkNotNull(exception))
        }
    }

    /**
     * Reads the whole body into a string, logs it, then picks the result by status code. Any
     * exception thrown along the way becomes a parse error for responseType.
     */
    override fun <T : NXPResponse> handleResponse(
        response: Response,
        responseType: Class<T>,
        request: NXPRequest
    ): Result<T> {
        try {
            val responseCode = response.code
            // Closing the body here means it cannot be read again. A missing body gives null.
            val rawResponseString = response.body?.use { body ->
                body.string()
            }

            ToyLog.dd("### ${responseType.simpleName} : $rawResponseString")

            return when (responseCode) {
                200 -> {
                    // A 200 body that does not deserialize into responseType fails as a parse
                    // error.
                    NXPJsonUtil.fromObject(rawResponseString, responseType)?.run {
                        Result.success(this)
                    } ?: Result.failure(createParseError(responseType))
                }
                // A 204 is not treated as an empty success; it maps to NGM_UNAUTHORIZED_USER.
                204 -> {
                    /*
                        204는 테스트 유저 인증 실패로 처리
                    * */
                    Result.failure(
                        NXPError(
                            NXPErrorCode.NGM_UNAUTHORIZED_USER.code,
                            "Test user web token authentication failed."
                        )
                    )
                }
                else -> {
                    rawResponseString?.run {
                        // Only a non-empty JSON body other than "{}" is read as a server-supplied
                        // NXPError, after the inherited deserializeRule rewrites its fields. Any
                        // other body falls through to the status-based error below.
                        if (this.isNotEmpty() && this != "{}" && NXPJsonUtil.isJsonString(this)) {
                            val errorString = convertCustomDeserializeFieldIfNeeded((this), deserializeRule)
                            // This return exits handleResponse directly from inside `run`. If the
                            // error body does not parse, `!!` throws, and the catch turns that
                            // into a parse error.
                            return Result.failure(
                                NXPJsonUtil.fromObject(
                                    errorString,
                                    NXPError::class.java
                                )!!
                            )
                        }
                    }
                    Result.failure(getErrorCodeByHttpStatus(responseCode, responseType))
                }
            }
        } catch (e: Exception) {
            return Result.failure(createParseError(responseType))
        }
    }

    /**
     * Sends logData as a UTF-8 JSON POST in a single attempt with no retry. Any 2xx status yields
     * success(true).
     */
    suspend fun plexLoggingExecute(url: String, logData: String): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            // Catches exceptions from building the request, such as a malformed URL, and from the
            // network call.
            val result = runCatching {
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val body = logData.toByteArray(Charsets.UTF_8).toRequestBody(mediaType)
                val request = Request.Builder().url(url)
                    .method("POST", body)
                    .build()
                val call = NXPOkHttp.client.newCall(request)
                call.execute().use { okHttpResponse ->
                    val httpCode = okHttpResponse.code
                    if (httpCode in 200..<300) {
                        Result.success(true)
                    } else {
                        Result.failure(getErrorCodeByHttpStatus(httpCode, NXPEmptyResponse::class.java))
                    }
                }
            }
            // Unwraps the nested Result. The HTTP outcome passes through unchanged, and a thrown
            // exception becomes a failure.
            result.getOrElse { Result.failure(it) }
        }
    }
}
