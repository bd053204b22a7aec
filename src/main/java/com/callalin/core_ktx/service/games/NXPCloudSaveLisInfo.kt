/*
 * Holds one cloud-save metadata entry as read by Gson; the three key fields accept camelCase or
 * snake_case names, and any field may be null.
 */
package com.callalin.core_ktx.service.games

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPCloudSaveLisInfo(
    val guid: String? = null,

    @SerializedName(value = "fileKey", alternate = arrayOf("file_key"))
    val fileKey: String? = null,

    @SerializedName(value = "createdAt", alternate = arrayOf("created_at"))
    val createdAt: String? = null,

    @SerializedName(value = "modifiedAt", alternate = arrayOf("modified_at"))
    val modifiedAt: String? = null
)
