/*
 * Uploads a screenshot for the signed-in user in three server steps, run in order in a coroutine.
 * First, prepare returns a presigned URL and identifiers. Next, the bytes are sent to that URL.
 * Finally, commit registers the image with those identifiers and the caller's metadata. A missing
 * session, a guest login or empty image data is rejected before any network call. Each rejection
 * and each step's error goes through one shared handler that logs it and calls onFailure with a
 * code, text and detail.
 */
package com.callalin.platform.ui.support

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.support.NXPScreenshot
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.launch

@ExcludeFromDocs
internal class NUIScreenshot {
    /**
     * Uploads a screenshot to the server.
     *
     * @param context The context used for retrieving a localized error message.
     * @param imageData The byte array representing the screenshot to upload.
     * @param info Metadata associated with the screenshot, including MIME type.
     * @param onSuccess Called when the screenshot is successfully uploaded.
     * @param onFailure Called when the upload fails.
     */
    fun uploadScreenshot(
        context: Context,
        imageData: ByteArray,
        info: NXPUploadScreenshotInfo,
        onSuccess: () -> Unit,
        onFailure: (Int, String, String) -> Unit,
    ) {
        // Shared failure path: it logs the error, then passes its code along with the text and
        // detail, turning null into empty strings so onFailure never receives null for them.
        val fail = { error: NXPError ->
            ToyLog.dd("Upload screenshot failed: $error")
            onFailure(error.errorCode, error.errorText.orEmpty(), error.errorDetail.orEmpty())
        }

        // The work runs on the process-wide lifecycle scope, not a screen's, so it is not tied to
        // the caller's lifecycle. uploadScreenshot returns at once, and the callbacks fire later.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            val session = NXToySessionManager.getInstance().validSession
            if (session == null) {
                val toyCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID
                // Error text comes from a context localized by NUILocaleManager, and the same
                // string fills both the text and detail fields.
                val localizedContext = NUILocaleManager.localizedContext(context)
                val localizedErrorText = localizedContext.getString(R.string.npres_get_userinfo_fail)
                return@launch fail(NXPError(toyCode.code, localizedErrorText, localizedErrorText))
            }

            // A session is treated as a guest when its type equals the guest login type's value,
            // and it is rejected with the not-supported-account-type code.
            if (session.type == NXToyLoginType.LoginTypeGuest.value) {
                val toyCode = NXToyErrorCode.CODE_SCREENSHOT_NOT_SUPPORTED_ACCOUNT_TYPE
                val localizedContext = NUILocaleManager.localizedContext(context)
                val localizedErrorText = localizedContext.getString(R.string.npres_common_not_supported_account_type)
                return@launch fail(NXPError(toyCode.code, localizedErrorText, localizedErrorText))
            }

            // Empty data is caught here, before prepare, so no server request is made. Unlike the
            // session checks, its message is a fixed English string with an empty detail.
            if (imageData.isEmpty()) {
                val errorMessage = "Invalid image data."
                ToyLog.d(DefaultCategory.COMMON, "Screenshot upload failed: imageData is empty.")
                return@launch fail(NXPError(NXToyErrorCode.CODE_SCREENSHOT_INVALID_PARAMETER.code, errorMessage, ""))
            }

            val screenshot = NXPScreenshot()

            val serviceId = NXPApplicationConfigManager.getInstance().serviceId
            val mimeType = info.mimeType

            // Each step's fold nests the next step inside its success branch. Upload starts only
            // after prepare succeeds, and commit only after upload succeeds; the first failing
            // step ends the chain.
            screenshot.prepare(serviceId, mimeType).fold(
                { response ->
                    val presignedUrl = response.result.presignedUrl
                    // screenshotId, imageUrl, userId and platformType from the prepare response
                    // are passed unchanged to commit.
                    val screenshotId = response.result.screenshotId
                    val imageUrl = response.result.imageUrl
                    val userId = response.result.userId
                    val platformType = response.result.platformType

                    screenshot.uploadToPresignedUrl(presignedUrl, imageData, mimeType).fold({
                        screenshot.commit(serviceId, userId, platformType, screenshotId, imageUrl, info).fold(
                            {
                                ToyLog.dd("Screenshot upload completed successfully.")
                                onSuccess()
                            },
                            { commitError ->
                                fail(commitError as NXPError)
                            },
                        )
                    }, { uploadError ->
                        fail(uploadError as NXPError)
                    })
                },
                { prepareError ->
                    fail(prepareError as NXPError)
                },
            )
        }
    }
}
