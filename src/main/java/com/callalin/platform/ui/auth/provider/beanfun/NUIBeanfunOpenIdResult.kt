/*
 * Gson model of the JSON that the beanfun app returns in "openid_result_data", mapping its
 * capitalized keys to properties.
 */
package com.callalin.platform.ui.auth.provider.beanfun

import com.google.gson.annotations.SerializedName

data class NUIBeanfunOpenIdResult(
    @SerializedName("AccessToken")
    val accessToken: String,
    @SerializedName("ResultCode")
    val resultCode: String,
    @SerializedName("ResultErrorMessage")
    val resultErrorMessage: String
)
