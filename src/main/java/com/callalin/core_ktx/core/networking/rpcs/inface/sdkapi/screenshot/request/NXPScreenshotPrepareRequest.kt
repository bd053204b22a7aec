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

    override var authRequestCredential: NXPAuthRequestCredential
        = NXToySessionManager.getInstance().authRequestCredential

    /**
     * This runs before additionalHeaders and requestValues below are initialized, so super.headers
     * must not depend on them here.
     */
    override val headers: Map<String, Any> = updateAuthToken(super.headers).toMutableMap()

    override val additionalHeaders: Map<String, Any>? = null

    override val requestValues: Map<String, Any?>? = mapOf(
        "gid" to gid,
        "media_type" to mediaType
    )

    override val pathVariable: List<Pair<String, Any?>>? = null
}
