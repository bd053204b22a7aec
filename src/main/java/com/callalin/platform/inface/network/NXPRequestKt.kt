/*
 * Turns an NXPRequest into an OkHttp Call that has not been run. It builds a client that carries
 * the headers, chooses the body's media type, attaches a body only if the method allows one, and
 * logs the method, URL and headers.
 */
@file:JvmName("NXPRequestKt")

package com.callalin.platform.inface.network

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.callalin.platform.inface.log.NXPInfaceLog
import okhttp3.internal.http.HttpMethod

internal fun NXPRequest.asOKHttpCall(): Call {
    val okHttpClient = NXPOkHttpClient(this).build()

    var contentType = "application/json".toMediaType()
    headers?.entries?.forEach {
        val key = it.key
        val value = it.value

        // The name is matched case-insensitively and the last match wins; with no match the type
        // stays application/json.
        if (key.equals("Content-Type", ignoreCase = true)) {
            contentType = value.toMediaType()
        }
    }

    // Headers are not set here; the client's interceptor adds them.
    val builder = Request.Builder().url(requestUrl)
    // GET gets no body. POST with a null requestBody gets an empty body, because OkHttp requires
    // one. DELETE with a null requestBody gets none.
    val body = if (HttpMethod.permitsRequestBody(httpMethod)) {
        requestBody?.toRequestBody(contentType)
            ?: (if (HttpMethod.requiresRequestBody(httpMethod)) "".toRequestBody(contentType) else null)
    } else null

    val call = okHttpClient.newCall(builder.method(httpMethod, body).build())
    val requestStr = "### HTTPRequest : \n${httpMethod} ${requestUrl}\nheader:${headers}"
    NXPInfaceLog.dd(requestStr)

    return call
}
