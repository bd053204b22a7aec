package com.callalin.core_ktx.core.networking.rpcs.obd.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.obd.model.NXPSubGroup
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * @suppress
 */
@ExcludeFromDocs
data class NXPGetGameInformationResponse (
    val name : String,
    @SerializedName("package_name") val packageName : String,
    val market : Int,
    @SerializedName(value = "market_id") val marketId : String,

    @SerializedName(value = "mandatory_build_version") val mandatoryBuildVersion : String,
    @SerializedName(value = "mandatory_build_version_name") val mandatoryBuildVersionName : String,

    @SerializedName(value = "optional_build_version") val optionalBuildVersion : String,
    @SerializedName(value = "optional_build_version_name") val optionalBuildVersionName : String,

    @SerializedName(value = "build_update_url") val buildUpdateUrl : String,

    val gid : String,
    @SerializedName(value = "service_status") val serviceStatus : Int,
    val version : String,
    @SerializedName(value = "setup_file_url") val setupFileUrl : String,
    @SerializedName(value = "manifest_name") val manifestName : String,
    @SerializedName(value = "manifest_key") val manifestKey : String?,
    @SerializedName(value = "execution_info") val executionInfo : String,
    @SerializedName(value = "free_space_ratio") val freeSpaceRatio : Float?,
    @SerializedName(value = "sub_groups") val subGroups : List<NXPSubGroup>,
): NXPObdResponseBase()
