/*
 * Holds the parsed reply of the auth-token call.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.auth.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase

data class NXPCreateAuthTokenResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * Gson fills authToken from either the authToken or the auth_token key; it stays null when
     * neither key is present.
     */
    data class ResultSet(
        @SerializedName(value = "authToken", alternate = ["auth_token"])
        val authToken: String? = null
    )
}
