package kr.co.callalin.npaccount.screenshot

import android.content.Context
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.support.NUIScreenshot
import kr.co.callalin.toy.listener.NPListener

/** Provides functionality for uploading screenshots.
 *
 * This object delegates the upload to `NUIScreenshot` and reports the result
 * through an [NPListener].
 *
 * @see NPUploadScreenshotInfo
 * @see NPListener
 */
object NPScreenshot {
    /** Initiates uploading a screenshot with the specified metadata.
     *
     * @param context The application context used to perform the upload operation.
     * @param info The information of type [NPUploadScreenshotInfo] required to upload the screenshot.
     * @param listener The [NPListener] to report the result of the upload operation.
     *
     * @see NPUploadScreenshotInfo
     * @see NPListener
     */
    fun uploadScreenshot(
        context: Context,
        info: NPUploadScreenshotInfo,
        listener: NPListener,
    ) {
        // A new NUIScreenshot is used per call. Success reports a default-constructed NXToyResult,
        // and failure passes the error code, message and description through unchanged. Both
        // outcomes reach the same onResult, so the listener must inspect the result.
        NUIScreenshot().uploadScreenshot(
            context,
            info.imageData,
            info,
            { listener.onResult(NXToyResult()) },
            { errorCode, errorMessage, errorDescription ->
                listener.onResult(NXToyResult(errorCode, errorMessage, errorDescription))
            },
        )
    }
}
