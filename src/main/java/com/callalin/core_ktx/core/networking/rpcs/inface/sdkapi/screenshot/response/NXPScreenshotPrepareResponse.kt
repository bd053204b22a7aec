package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/** Where to upload a screenshot and the ids to commit it with afterwards. */
@ExcludeFromDocs
data class NXPScreenshotPrepareResponse(val result: ResultSet) : NXPSdkApiResponseBase() {
    data class ResultSet(
        @SerializedName(value = "presignedUrl", alternate = ["presigned_url"]) val presignedUrl: String = "",
        @SerializedName(value = "screenshotId", alternate = ["screenshot_id"]) val screenshotId: String = "",
        @SerializedName(value = "imageUrl", alternate = ["image_url"]) val imageUrl: String = "",
        @SerializedName(value = "userId", alternate = ["user_id"]) val userId: String = "",
        @SerializedName(value = "platformType", alternate = ["platform_type"]) val platformType: String = ""
    )
}
