/*
 * Describes the call made before a screenshot upload, sending only the game id and media type.
 * Unlike the commit call, its headers run through updateAuthToken on each read rather than being
 * fixed at construction.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NXPScreenshotPrepareRequest(
    gid: String,
    mediaType: String
) : NXPSdkApiRequestBase() {
    override val path: String
        get() = "/user-meta/screenshots/sdk/prepare"

    /**
     * Read once from the session when the object is created.
     */
    override var authRequestCredential: NXPAuthRequestCredential
        = NXToySessionManager.getInstance().authRequestCredential

    /**
     * Built on every read, so a token renewed by updateWith is sent when the request is retried.
     */
    override val headers: Map<String, Any> get() = updateAuthToken(super.headers)

    /**
     * Nothing is added beyond the base headers, so the token header comes only from the headers
     * override.
     */
    override val additionalHeaders: Map<String, Any>? = null

    override val requestValues: Map<String, Any?>? = mapOf(
        "gid" to gid,
        "media_type" to mediaType
    )

    override val pathVariable: List<Pair<String, Any?>>? = null
}
