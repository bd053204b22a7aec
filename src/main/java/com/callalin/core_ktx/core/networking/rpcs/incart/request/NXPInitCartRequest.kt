/*
 * Describes a POST to /v1/cart/init that creates a cart for a shop; the shop id goes in a shop_id
 * header and the body stays empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

/**
 * 장바구니 생성
 */
class NXPInitCartRequest(
    shopId: String
) : NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val path: String
        get() = "/v1/cart/init"

    override var requestValues: Map<String, String> = emptyMap()

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    override val additionalHeaders: Map<String, Any> =
        mapOf("shop_id" to shopId)
}
