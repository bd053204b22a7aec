/*
 * Describes the reply to a cloud-save read. NXToyResult carries the error code, text and detail,
 * and result holds the saved data with its file key, guid and timestamps.
 */
package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPGetCloudSaveResult(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
    val result: ResultSet = ResultSet(),
) : NXToyResult(errorCode, errorText, errorDetail) {

    /**
     * Without arguments, guid is "0" and every other field is null. The SerializedName alternates
     * let Gson read fileKey, createdAt and modifiedAt from either camelCase or snake_case keys.
     */
    data class ResultSet(
        val guid: String? = "0",
        @SerializedName(value = "fileKey", alternate = ["file_key"])
        val fileKey: String? = null,
        val data: String? = null,
        @SerializedName(value = "createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null,
    )

    /**
     * Serializes the whole object, error fields included, so logs show its JSON form rather than
     * an object identity.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
