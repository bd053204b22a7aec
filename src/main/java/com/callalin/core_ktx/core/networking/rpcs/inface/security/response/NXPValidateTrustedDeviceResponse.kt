package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

/**
 * validate trusted device api response
 */
data class NXPValidateTrustedDeviceResponse(
    val service: String? = null,
    val result: ResultSet? = null,
) : NXPSdkApiResponseBase() {
    /**
     * [NXPValidateTrustedDeviceResponse]의 결과 ResultSet
     * @property status Int 상태 코드
     * @property currentDeviceCount Int 등록된 trusted device 개수
     * @property maxDeviceCount Int 최대 등록 가능한 trusted device 개수
     */
    data class ResultSet(
        val status: Int,
        @SerializedName("current_device_count")
        val currentDeviceCount: Int,
        @SerializedName("max_device_count")
        val maxDeviceCount: Int
    )
}
