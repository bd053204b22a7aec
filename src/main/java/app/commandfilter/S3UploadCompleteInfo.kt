/*
 * Serializable record of a finished upload, holding the upload id, object key and entity tag, with
 * equality, hashing and text form over all three fields.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.S3UploadCompleteInfo")
class S3UploadCompleteInfo(
    private val uploadId: String,
    private val key: String,
    @SerialName("ETag") private val eTag: String
) {
    companion object;

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is S3UploadCompleteInfo) {
            return false
        }

        if (uploadId != other.uploadId) {
            return false
        }
        if (key != other.key) {
            return false
        }
        if (eTag != other.eTag) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Fields fold in declaration order with a multiply by 31 before each add, so swapping two
        // values changes the hash.
        var result = uploadId.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + eTag.hashCode()
        return result
    }

    override fun toString(): String {
        return "S3UploadCompleteInfo(uploadId=$uploadId, key=$key, eTag=$eTag)"
    }
}
