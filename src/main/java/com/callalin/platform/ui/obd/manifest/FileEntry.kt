/*
 * A Gson-mapped record of an object map, per-object sizes, uncompressed and compressed sizes, and
 * a hash, with empty or zero defaults.
 */
package com.callalin.platform.ui.obd.manifest

import com.google.gson.annotations.SerializedName

internal data class FileEntry(
    val objects: Map<String, String> = emptyMap(),
    @SerializedName("object_sizes") val objectSizes: Map<String, Long> = emptyMap(),
    @SerializedName("uncompressed_size") val uncompressedSize: Long = 0L,
    @SerializedName("compressed_size") val compressedSize: Long = 0L,
    val hash: String = "",
)
