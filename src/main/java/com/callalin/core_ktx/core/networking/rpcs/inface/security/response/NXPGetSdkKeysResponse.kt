package com.callalin.core_ktx.core.networking.rpcs.inface.security.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * get sdk keys api response
 */
@ExcludeFromDocs
data class NXPGetSdkKeysResponse(
    val service: String = "sdk-use-case-svc",
    val result: ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * [NXPGetSdkKeysResponse]의 결과 ResultSet
     * @property apiKeys [Map]<String, String> api keys
     */
    data class ResultSet(
        @SerializedName("api_keys")
        val apiKeys: Map<String, String>
    )
}
