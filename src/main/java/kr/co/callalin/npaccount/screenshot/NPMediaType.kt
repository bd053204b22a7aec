package kr.co.callalin.npaccount.screenshot

import com.google.gson.annotations.SerializedName

/** Enumeration of supported media types for uploaded content, such as screenshots.
 *
 * This enum defines standard MIME types used when uploading or identifying image files.
 * Each enum constant contains a corresponding [mimeType] string associated with the format.
 */
enum class NPMediaType(val mimeType: String) {
    /** PNG format image. MIME type: `image/png` */
    @SerializedName("image/png") IMAGE_PNG("image/png"),

    /** JPEG format image. MIME type: `image/jpeg` */
    @SerializedName("image/jpeg") IMAGE_JPEG("image/jpeg");

    /**
     * The Gson serialized names equal mimeType, so serialized values and fromMimeType use the same
     * strings.
     */
    companion object {
        /** Converts a MIME type string to a [NPMediaType] enum value, if a matching value exists.
         *
         * Comparison is case-insensitive.
         *
         * @param mimeType The MIME type string to convert (e.g., `"image/png"`, `"image/jpeg"`).
         * @return Matching [NPMediaType] value, or `null` if no match is found.
         */
        @JvmStatic
        fun fromMimeType(mimeType: String): NPMediaType? {
            // Compares the whole string, ignoring case: "IMAGE/PNG" gives IMAGE_PNG. Anything
            // else, such as "image/jpg" or a type with parameters appended, gives null.
            return entries.firstOrNull { it.mimeType.equals(mimeType, ignoreCase = true) }
        }
    }
}
