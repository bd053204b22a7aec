package kr.co.callalin.npaccount.games.result

import com.google.gson.annotations.SerializedName
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

class NPDeleteCloudSaveResult(
    errorCode: Int = 0,
    errorText: String? = null,
    errorDetail: String? = null,
    val result: ResultSet = ResultSet(),
) : NXToyResult(errorCode, errorText, errorDetail) {

    /**
     * The save that was deleted, named as in the put result. Fields also accept their
     * snake_case names, and guid is "0" unless supplied.
     */
    data class ResultSet(
        val guid: String? = "0",
        @SerializedName(value = "fileKey", alternate = ["file_key"])
        val fileKey: String? = null,
        @SerializedName(value = "createdAt", alternate = ["created_at"])
        val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"])
        val modifiedAt: String? = null,
    )

    /**
     * Renders the whole result as JSON instead of the default object text.
     */
    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
