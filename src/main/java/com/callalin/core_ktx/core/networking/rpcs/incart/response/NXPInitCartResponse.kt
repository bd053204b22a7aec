package com.callalin.core_ktx.core.networking.rpcs.incart.response

import com.google.gson.annotations.SerializedName

/**
 * 장바구니 생성
 */
data class NXPInitCartResponse(
    @SerializedName(value = "cartId", alternate = ["cart_id"])
    val cartId: String = "",
    val status: String = ""
): NXPIncartResponseBase()
