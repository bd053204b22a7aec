/*
 * Describes the call that records an uploaded screenshot. It sends the game, user, platform,
 * screenshot id and image URL, together with the set, situation and location details from the
 * upload info. The credential comes from the session at construction, and no extra headers are
 * added.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.Games

@ExcludeFromDocs
internal class NXPScreenshotCommitRequest(
    gid: String,
    userId: String,
    platformType: String,
    screenshotId: String,
    imageUrl: String,
    info: NXPUploadScreenshotInfo
) : NXPSdkApiRequestBase() {
    override val path: String
        get() = "/user-meta/screenshots/sdk/commit"

    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential

    override val additionalHeaders: Map<String, Any>? = null

    /**
     * The character and world ids are read from the Games singleton at construction. A null id is
     * sent as an empty string rather than left out, while the info fields are passed through
     * unchanged.
     */
    override val requestValues: Map<String, Any?>? = Games.getInstance().let { games: GameIdentifiers ->
        mapOf(
            "gid" to gid,
            "user_id" to userId,
            "platform_type" to platformType,
            "screenshot_id" to screenshotId,
            "image_url" to imageUrl,
            "media_type" to info.mimeType,
            "set_id" to info.id,
            "set_title" to info.title,
            "situation" to info.situation,
            "location" to info.location,
            "gcid" to (games.characterID ?: ""),
            "world_id" to (games.worldID ?: "")
        )
    }

    override val pathVariable: List<Pair<String, Any?>>? = null
}
