/*
 * Describes a POST to /v1/cart/count whose body carries only the cart id, with no path variables
 * or extra headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

/**
 * 장바구니 상품개수 조회
 */
class NXPGetCartProductCountRequest(
    cartId: String
) : NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val path: String
        get() = "/v1/cart/count"

    /**
     * The body map holds String values only.
     */
    override var requestValues: Map<String, String> =
        mapOf("cart_id" to cartId)

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null
}
