/*
 * Gson-mapped pair of SizeInfo totals, with patchPrepart read from the JSON key patch_prepart.
 */
package com.callalin.platform.ui.obd.manifest

import com.google.gson.annotations.SerializedName

data class TotalSizes(
    val files: SizeInfo,
    @SerializedName("patch_prepart")
    val patchPrepart: SizeInfo
)
