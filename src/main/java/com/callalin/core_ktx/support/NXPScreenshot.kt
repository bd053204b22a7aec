/*
 * Wraps three steps of a screenshot upload: prepare requests upload details from the SDK API,
 * uploadToPresignedUrl sends the image bytes to a given URL, and commit reports the uploaded
 * image. The class holds no state. Any value one step needs from another must be passed in by the
 * caller, and nothing here enforces the order of the calls. Each step returns a Result.
 */
package com.callalin.core_ktx.support

import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request.NXPScreenshotCommitRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.request.NXPScreenshotPrepareRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response.NXPScreenshotCommitResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response.NXPScreenshotPrepareResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo

@ExcludeFromDocs
class NXPScreenshot {

    suspend fun prepare(
        gid: String,
        mediaType: String
    ): Result<NXPScreenshotPrepareResponse> {
        // A new request manager is built for each call; prepare and commit share no manager.
        val manager = NXPSdkApiRequestManager()

        val request = NXPScreenshotPrepareRequest(
            gid,
            mediaType
        )

        // The response class is passed so execute can yield a Result of that type.
        return manager.execute(request, NXPScreenshotPrepareResponse::class.java)
    }

    suspend fun uploadToPresignedUrl(
        presignedUrl: String,
        imageData: ByteArray,
        mediaType: String
    ): Result<Unit> {
        // map { } discards the upload's success value and keeps only success or the failure it
        // carried.
        return NXPNetworkManager.uploadData(presignedUrl, imageData, mediaType).map { }
    }

    suspend fun commit(
        gid: String,
        userId: String,
        platformType: String,
        screenshotId: String,
        imageUrl: String,
        info: NXPUploadScreenshotInfo
    ): Result<NXPScreenshotCommitResponse> {
        val manager = NXPSdkApiRequestManager()

        // Arguments are passed by position, so their order must match the request constructor's
        // parameters.
        val request = NXPScreenshotCommitRequest(
            gid,
            userId,
            platformType,
            screenshotId,
            imageUrl,
            info
        )

        return manager.execute(request, NXPScreenshotCommitResponse::class.java)
    }
}
