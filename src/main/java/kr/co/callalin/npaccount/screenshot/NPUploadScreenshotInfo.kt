package kr.co.callalin.npaccount.screenshot

import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo

/** Holds metadata for uploading a screenshot.
 *
 * This class provides a builder-style interface for creating an object containing the required
 * image data along with optional metadata such as ID, title, situation, and location.
 *
 * The image data is provided as a [ByteArray], with the media type (MIME type)
 * given via [NPMediaType] enum values.
 * Optional metadata fields help describe the screenshot context.
 *
 * Note: The MIME type is determined automatically based on the provided [NPMediaType] value.
 *
 * @see NPMediaType
 */
class NPUploadScreenshotInfo private constructor(
    val imageData: ByteArray,
    val mediaType: NPMediaType,
    override val id: String,
    override val title: String,
    override val situation: String,
    override val location: String,
) : NXPUploadScreenshotInfo {

    /**
     * Derived from mediaType on every read, so it always equals one of the NPMediaType strings and
     * cannot be set on its own.
     */
    override val mimeType: String
        get() = mediaType.mimeType

    /** Builder class for constructing [NPUploadScreenshotInfo] instances in a fluent style.
     *
     * Initializes the builder with the required image data.
     * Optional metadata can be provided using helper methods.
     *
     * Check the example below:
     * ```
     * val imageData: ByteArray = ...
     *
     * // Create an object using only the imageData, with the media type set to PNG by default (NPMediaType.IMAGE_PNG).
     * val screenshotInfo1 = NPUploadScreenshotInfo.Builder(imageData).build()
     *
     * // Specify both imageData and media type explicitly.
     * val screenshotInfo2 = NPUploadScreenshotInfo.Builder(imageData, NPMediaType.IMAGE_JPEG).build()
     *
     * // Set additional optional metadata using builder methods.
     * val screenshotInfo3 = NPUploadScreenshotInfo.Builder(imageData)
     *      .id("id")
     *      .title("title")
     *      .situation("gameplay")
     *      .location("room")
     *      .build()
     * ```
     *
     * @property imageData The raw image data of the screenshot (e.g., PNG, JPEG).
     * @property mediaType The media type (MIME type) of the image, defaulting to [NPMediaType.IMAGE_PNG].
     */
    class Builder(
        private val imageData: ByteArray,
        private val mediaType: NPMediaType = NPMediaType.IMAGE_PNG,
    ) {
        /**
         * Optional fields default to empty strings, never null, so a built object always has all
         * four values. Any field left unset reaches NXPUploadScreenshotInfo as "".
         */
        private var id: String = ""
        private var title: String = ""
        private var situation: String = ""
        private var location: String = ""

        /** Sets the unique identifier for the screenshot.
         *
         * @param id A string identifier to associate with the screenshot.
         */
        fun id(id: String): Builder {
            // Each setter overwrites the previous value and returns this builder for chaining.
            // When a setter is called twice, the last call wins.
            this.id = id
            return this
        }

        /** Sets the title of the screenshot.
         *
         * @param title The title text.
         */
        fun title(title: String): Builder {
            this.title = title
            return this
        }

        /** Specifies the situation or context.
         *
         * @param situation A description of the situation screenshot was taken in.
         */
        fun situation(situation: String): Builder {
            this.situation = situation
            return this
        }

        /** Indicates the location where the screenshot was captured.
         *
         * @param location A string representing the capture location.
         */
        fun location(location: String): Builder {
            this.location = location
            return this
        }

        /** Builds and returns an [NPUploadScreenshotInfo] instance with the configured parameters.
         *
         * @return A constructed [NPUploadScreenshotInfo] ready for upload.
         */
        fun build(): NPUploadScreenshotInfo {
            // The image array is stored by reference, not copied, so changing it after build()
            // also changes the built info. A builder can be reused, and each build() returns a new
            // instance with the current values.
            return NPUploadScreenshotInfo(
                imageData = imageData,
                mediaType = mediaType,
                id = id,
                title = title,
                situation = situation,
                location = location,
            )
        }
    }
}
