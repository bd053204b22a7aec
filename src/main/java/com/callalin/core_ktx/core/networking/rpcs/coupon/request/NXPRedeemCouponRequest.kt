package com.callalin.core_ktx.core.networking.rpcs.coupon.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

/**
 * Активировать купон
 *
 * @param orderId - номер заказа
 * @param pin - пин код
 * @param gcName - игровой никнейм
 * @param worldName - название игрового мира
 * @param gcLevel - уровень персонажа
 * @param gcClass - класс
 * @param realmId - номер сервера
 *
 * URI: POST /v1/sdk/pins/use
 * 쿠폰 사용
 */
class NXPRedeemCouponRequest(
    orderId:String?,
    pin:String?,
    gcName:String?,
    worldName:String?,
    gcLevel:Int?,
    gcClass:String?,
    realmId:String?
): NXPCouponRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST
    override val path: String
        get() = "/v1/sdk/pins/use"
    /**
     * Only the base headers are sent. This request adds no headers and no path variables.
     */
    override val additionalHeaders: Map<String, Any>?
        get() = null
    override val pathVariable: List<Pair<String, Any>>?
        get() = null
    /**
     * Optional fields are never dropped. A missing string is sent as "" and a missing level as 0,
     * so the body always carries all seven keys.
     */
    override var requestValues: Map<String, Any?> = mapOf(
        "orderId" to orderId,
        "pin" to pin,
        "gcName" to (gcName ?: ""),
        "worldName" to (worldName ?: ""),
        "gcLevel" to (gcLevel ?: 0),
        "gcClass" to (gcClass ?: ""),
        "realmId" to (realmId ?: ""),
    )

}
