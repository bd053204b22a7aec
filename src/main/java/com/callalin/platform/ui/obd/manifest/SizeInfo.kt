/*
 * A pair of size totals, serialized to JSON under snake_case keys.
 */
package com.callalin.platform.ui.obd.manifest

import com.google.gson.annotations.SerializedName

data class SizeInfo(
    @SerializedName("total_uncompressed_size")
    val totalUncompressedSize: Long,
    @SerializedName("total_compressed_size")
    val totalCompressedSize: Long,
)
