/*
 * Sends requests to the backend with the shared Ktor client from DeviceInfo, building each URL
 * from the SdkSettings base URL and adding user, project and platform headers. getJanusRoomInfo
 * posts a command id and locale, decodes a JanusRoomInfo, stores it and reports through a
 * callback. sendHttpRequest posts a JSON map to any route and returns the raw response text. Both
 * run the request in HttpSupport's scope, resume the suspended caller on the main thread, and turn
 * any failure into a Throwable whose message is pulled from an "error" field when one is found.
 * ping runs sendHttpRequest in the background with two tries.
 */
package app.room

import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.contentType
import io.lorralor.sharedmodule.DeviceInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.commandfilter.JanusRoomInfo
import app.model.OsType
import app.model.PcSdkType
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object JanusRoomService {

    /**
     * Never throws a request failure to the caller; each outcome reaches completion exactly once,
     * as (info, null) on success or (null, error) on failure.
     */
    suspend fun getJanusRoomInfo(
        commandId: String,
        completion: (JanusRoomInfo?, Throwable?) -> Unit
    ) {
        val roomInfo = try {
            val content = RequestBuilder.build(
                mapOf(
                    "commandID" to commandId,
                    "locale" to SdkSettings.instance.locale()
                )
            )
            // Bridges the launched request back into this suspend call; both the success and
            // failure branches below resume the continuation exactly once.
            val roomInfo = suspendCoroutine<JanusRoomInfo> { continuation ->
                HttpSupport.scope().launch {
                    val httpService = DeviceInfo.instance.httpClient
                    try {
                        val result = httpService.post("${SdkSettings.instance.baseUrl()}/getJanusRoomInfo") {
                            val userCode = SdkSettings.instance.accessToken()
                            headers {
                                // The user-code header is added only when an access token exists.
                                userCode?.let { append("user-code", it) }
                                SdkSettings.instance.projectName()?.let { append("project-name", it) }
                                append("app-system", DeviceInfo.instance.platform)
                                append("app-version", DeviceInfo.instance.userAgent)
                                SdkSettings.instance.installMobileHeader(this)
                                // HttpSupport's default headers are added here but not in
                                // sendHttpRequest.
                                HttpSupport.defaultHeaders().forEach { (key, value) -> append(key, value) }
                            }
                            contentType(ContentType.Application.Json)
                            setBody(content)
                        }.body<JanusRoomInfo>()
                        DeviceInfo.instance.runOnMainThread { continuation.resume(result) }
                    } catch (error: Throwable) {
                        error.printStackTrace()
                        // Splits the failure text on the "error" key marker. Anything after the
                        // first marker becomes the message, minus its last three characters, but
                        // only when that remainder is longer than five characters. For example, a
                        // 9-character remainder yields its first 6 characters; a remainder of 5 or
                        // fewer falls back to the full message, or "Unknown Error" when there is
                        // none.
                        val errorArray = error.message?.split("\"error\":\"")?.toTypedArray()
                        DeviceInfo.instance.runOnMainThread {
                            if (errorArray == null || errorArray.size <= 1 || errorArray[1].length <= 5) {
                                if (error.message != null) {
                                    continuation.resumeWithException(Throwable(error.message))
                                } else {
                                    continuation.resumeWithException(Throwable("Unknown Error"))
                                }
                            } else {
                                continuation.resumeWithException(
                                    Throwable(
                                        errorArray[1].dropLast(3)
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Only a decoded result is stored, and it is stored before completion runs.
            JanusRoomInfoStore.store(roomInfo)
            roomInfo
        } catch (error: Throwable) {
            println(error)
            completion(null, error)
            return
        }
        completion(roomInfo, null)
    }

    /**
     * Runs block up to times attempts and returns the first success. If every attempt fails, the
     * last error is rethrown; with times of zero or less, an IllegalStateException is thrown.
     */
    private suspend fun <T> retry(times: Int, block: suspend () -> T) : T {
        var lastError: Throwable? = null
        repeat(times) {
            try {
                return block()
            } catch (e: Throwable) {
                lastError = e
            }
        }
        throw lastError ?: IllegalStateException("All tries failed without an exception")
    }

    /**
     * Fire-and-forget: the returned Job can be cancelled, and a failure after both tries is only
     * printed.
     */
    fun ping(sid: String): Job = HttpSupport.scope().launch {
        try {
            retry(2) {
                sendHttpRequest("ping", mapOf("sid" to sid))
            }
        } catch (e: Throwable) {
            println("send ping failed")
        }
    }

    /**
     * userCode, when given, replaces the stored access token for this call; the result is the
     * response body as a string.
     */
    suspend fun sendHttpRequest(
        route: String,
        content: Map<String, Any?>? = null,
        userCode: String? = null
    ) = suspendCoroutine<String> { continuation ->
        println("sendHttpRequest : $route")
        val httpService = DeviceInfo.instance.httpClient
        HttpSupport.scope().launch {
            try {
                val urlString = Url("${SdkSettings.instance.baseUrl()}/$route")
                println("urlString : $urlString")
                // Long string values are left out of the log
                val params = content?.filterValues { !(it is String && it.length >= 100) }
                println("sendHttpRequest params: $params")
                val code = userCode ?: SdkSettings.instance.accessToken()
                val body = HttpSupport.toJsonObject(content)
                val result = httpService.request(urlString) {
                    method = HttpMethod.Post
                    headers {
                        code?.let { append("user-code", it) }
                        append(HttpHeaders.ContentType, "application/json")
                        SdkSettings.instance.projectName()?.let { append("project-name", it) }
                        // The os and SDK-type headers are sent only when their settings are not
                        // UNDEFINED.
                        if (SdkSettings.instance.osType() != OsType.UNDEFINED) {
                            append("os", SdkSettings.instance.osType().name)
                        }
                        if (SdkSettings.instance.pcSdkType() != PcSdkType.UNDEFINED) {
                            append("nexon-pc-sdk-type", SdkSettings.instance.pcSdkType().name)
                        }
                        SdkSettings.instance.installMobileHeader(this)
                    }
                    // No body or JSON content type is set when content is null or converts to an
                    // empty body.
                    body?.takeIf { it.isNotEmpty() }?.let {
                        contentType(ContentType.Application.Json)
                        setBody(it)
                    }
                }.body<String>()
                println("route call result : $result")
                DeviceInfo.instance.runOnMainThread { continuation.resume(result) }
            } catch (error: Throwable) {
                System.out.print(error)
                error.printStackTrace()
                // Uses the same error-text extraction as getJanusRoomInfo, but here the Throwable
                // is rethrown straight to the caller.
                val errorArray = error.message?.split("\"error\":\"")?.toTypedArray()
                DeviceInfo.instance.runOnMainThread {
                    if (errorArray == null || errorArray.size <= 1 || errorArray[1].length <= 5) {
                        if (error.message != null) {
                            continuation.resumeWithException(Throwable(error.message))
                        } else {
                            continuation.resumeWithException(Throwable("Unknown Error"))
                        }
                    } else {
                        continuation.resumeWithException(
                            Throwable(
                                errorArray[1].dropLast(3)
                            )
                        )
                    }
                }
            }
        }
    }
}
