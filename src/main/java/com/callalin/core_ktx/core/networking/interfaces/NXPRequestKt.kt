/*
 * Turns an NXPRequest into an OkHttp Call. asOKHttpCall joins the URL with the query string from
 * assembledParameters, the body from getRequestBody and the headers from combineHeaders, then logs
 * the request and returns the call without running it. Methods that need a body carry
 * requestValues as JSON or encrypted bytes, and other methods carry them in the URL. The headers
 * merge the request's own values with game, session and config values read from shared instances
 * at build time.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPOkHttp
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.Games
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.HttpMethod
import java.net.URLEncoder

/**
 * Only creates the call: the caller must execute or enqueue it, and retryCount is not applied
 * here.
 */
fun NXPRequest.asOKHttpCall(): Call {
    val url = "${baseUrl}${path}${this.assembledParameters()}"

    val okHttpRequestBuilder = Request.Builder()
        .url(url)
        .method(
            httpMethod.name,
            if (HttpMethod.requiresRequestBody(httpMethod.name)) (this.getRequestBody() ?: ByteArray(0)).toRequestBody() else null
        )

    val headers: Map<String?, Any?> = combineHeaders()
    // Entries with a null key are dropped, and each value is sent through toString, so a null
    // value becomes "null".
    headers.forEach { (t, u) ->
        if (t != null) okHttpRequestBuilder.addHeader(t, u.toString())
    }

    val call = NXPOkHttp.client.newCall(okHttpRequestBuilder.build())

    var msg = "$httpMethod $url\n"
    var msg2 = "header:${NXPJsonUtil.toJsonString(headers)}\n"
    var msg3 = ""

    // The log shows requestValues as plain JSON, even when the real body is encrypted.
    if (httpMethod == NXPHttpMethod.POST || httpMethod == NXPHttpMethod.PUT || httpMethod == NXPHttpMethod.PATCH || httpMethod == NXPHttpMethod.DELETE) {
        msg3 = "body: ${NXPJsonUtil.toJsonString(requestValues)}"
    }

    ToyLog.dd("### ${this::class.simpleName} : \n$msg$msg2$msg3")

    return call
}

fun NXPRequest.assembledParameters(): String {
    var result = ""

    // POST, PUT and PATCH carry their values in the body; GET and DELETE need no body in OkHttp,
    // so their values go into the query string.
    if (HttpMethod.requiresRequestBody(httpMethod.name)) {
        ToyLog.dd("${this::class.simpleName}(${httpMethod.name}) does not require url parameters")

        return result
    }

    // Each entry becomes key=value with the value URL-encoded, in map iteration order, e.g. {a=1, b=x} gives "?a=1&b=x".
    this.requestValues?.entries?.forEachIndexed { index, entry ->
        val seperator = if (index == 0) "?" else "&"
        result += "$seperator${entry.key}=${URLEncoder.encode(entry.value.toString(), "UTF-8")}"
    }

    return result
}

fun NXPRequest.assembledPaths(): String {
    var result = ""

    // Pairs are joined as first/second with slashes, with no leading slash and no encoding, e.g.
    // [(users,5),(items,7)] gives "users/5/items/7"; a null or empty list gives "".
    this.pathVariable?.forEachIndexed { index, variable ->
        val delimiter = if (index != this.pathVariable!!.size - 1) { // index가 마지막 index가 아니면
            "${variable.first}/${variable.second}/"
        } else {
            "${variable.first}/${variable.second}"
        }
        result += delimiter
    }

    return result
}

private fun NXPRequest.combineHeaders(): Map<String?, Any?> {
    val resultHeader: MutableMap<String?, Any?> = mutableMapOf()
    // Later puts win: additionalHeaders override headers, and the Content-Type and identity
    // headers below override both.
    headers?.let { resultHeader.putAll(it) }
    additionalHeaders?.let {
        resultHeader.putAll(it)
    }
    resultHeader["Content-Type"] = this.contentType

    val games: GameIdentifiers = Games.getInstance()
    val cred: NXPAuthRequestCredential = NXToySessionManager.getInstance().getAuthRequestCredential()
    val toy = NXToyCommonPreferenceController.getInstance()
    val applicationConfigManager = NXPApplicationConfigManager.getInstance()

    // A character ID with any non-ASCII character is URL-encoded; on failure it is sent empty
    var characterID = games.characterID ?: ""
    if (characterID.any { it.code > 127 }) {
        characterID = try {
            URLEncoder.encode(characterID, "UTF-8")
        } catch (e: Exception) {
            ""
        }
    }

    resultHeader["gid"] = applicationConfigManager.serviceId
    resultHeader["guid"] = cred.guid ?: ""
    resultHeader["gsid"] = games.nxcmdServerID ?: ""
    resultHeader["gcid"] = characterID

    resultHeader["world_id"] = games.worldID ?: ""
    resultHeader["channel_id"] = games.channelID ?: ""

    val userAgent = toy.userAgent + " " + "okhttp/4.10.0"
    resultHeader["User-Agent"] = userAgent

    return resultHeader.toMap()
}

/**
 * Returns null when there are no request values; encryptable requests return whatever encryptData
 * yields, and others return UTF-8 JSON bytes.
 */
fun NXPRequest.getRequestBody(): ByteArray? {
    val origin = this.requestValues ?: return null

    return if (this is NXPEncryptable) {
        this.encryptData(origin)
    } else {
        NXPJsonUtil.toJsonString(origin).orEmptyJsonString().toByteArray()
    }
}
