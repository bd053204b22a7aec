package com.callalin.core_ktx.core.networking.rpcs.coupon.response

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Response для RedeemCoupon
 *
 * @param code - код ответа
 * @param message - сообщение ответа
 * @param traceId - идентификатор трассировки
 * @param requestId - идентификатор запроса
 * @param detail - детали
 * @param svcCode - код сервиса
 * @param sdkResCode - код результата SDK
 * @param data — данные
 */
data class NXPRedeemCouponResponse(
    val code: String,
    val message: String,
    @SerializedName("trace_id")
    val traceId: String,
    @SerializedName("request_id")
    val requestId: String,
    val detail: JsonElement,
    @SerializedName("svc_code")
    val svcCode: Int,
    @SerializedName("sdk_res_code")
    val sdkResCode: Long,
    val data: JsonElement
) : NXPCouponResponseBase()
