/*
 * Serializable triple of upload id, object key and URL, with public read-only fields and with
 * equality, hashing and text form taken over all three.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.S3UploadUrl")
class S3UploadUrl(
    val uploadId: String,
    val key: String,
    val url: String
) {
    companion object;

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is S3UploadUrl) {
            return false
        }

        if (uploadId != other.uploadId) {
            return false
        }
        if (key != other.key) {
            return false
        }
        if (url != other.url) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // The hash folds as ((uploadId*31)+key)*31+url, so two instances that pass every check in
        // equals always share a hash.
        var result = uploadId.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return "S3UploadUrl(uploadId=$uploadId, key=$key, url=$url)"
    }
}
