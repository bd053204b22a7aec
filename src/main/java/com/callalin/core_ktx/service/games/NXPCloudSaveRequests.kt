package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/** Stores [content] under the file key. */
@ExcludeFromDocs
class NXPPutCloudSaveRequest(fileKey: String, content: String) : NXPCloudSaveRequestBase(fileKey) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.PUT
    override val requestValues: Map<String, Any?> = mapOf("data" to content)
}

/** Reads what is stored under the file key. */
@ExcludeFromDocs
class NXPGetCloudSaveRequest(fileKey: String) : NXPCloudSaveRequestBase(fileKey) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override val requestValues: Map<String, Any?>? = null
}

/** The answer to a put or delete: the saved file's owner, key and times. */
@ExcludeFromDocs
data class NXPPutCloudSaveResponse(val result: Result) : NXPSdkApiResponseBase() {
    data class Result(
        val guid: String = "0",
        @SerializedName(value = "fileKey", alternate = ["file_key"]) val fileKey: String = "",
        @SerializedName(value = "createdAt", alternate = ["created_at"]) val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"]) val modifiedAt: String? = null
    )
}

/** The answer to a get: the saved file with its data. */
@ExcludeFromDocs
data class NXPGetCloudSaveResponse(val result: Result) : NXPSdkApiResponseBase() {
    data class Result(
        val guid: String = "0",
        @SerializedName(value = "fileKey", alternate = ["file_key"]) val fileKey: String = "",
        val data: String? = null,
        @SerializedName(value = "createdAt", alternate = ["created_at"]) val createdAt: String? = null,
        @SerializedName(value = "modifiedAt", alternate = ["modified_at"]) val modifiedAt: String? = null
    )
}

/** The answer to a list request: one entry a saved file. */
@ExcludeFromDocs
data class NXPGetCloudSaveListResponse(val result: Result) : NXPSdkApiResponseBase() {
    data class Result(
        @SerializedName(value = "metaList", alternate = ["meta_list"]) val metaList: List<NXPCloudSaveLisInfo> = emptyList()
    )
}
