/*
 * Describes an HTTP request's target, method, values, headers and retry count; the defaults make
 * it a UTF-8 JSON POST with an empty value map and two retries.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPHttpMethod

interface NXPRequest {
    val baseUrl: String
    val path: String
    val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST
    val requestValues: Map<String, Any?>?
        get() = mapOf()
    val headers: Map<out String?, Any?>?
    val additionalHeaders: Map<out String?, Any?>?
    val contentType: String
        get() = "application/json; charset=utf-8"
    val retryCount: Int
        get() = 2

    val pathVariable: List<Pair<String, Any?>>?
}
