/*
 * Describes a POST to /v1/cart/items that adds products to a cart, with headers and base URL from
 * NXPIncartRequestBase.
 */
package com.callalin.core_ktx.core.networking.rpcs.incart.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod

/**
 * 장바구니 아이템 추가
 */
class NXPAddCartItemRequest(
    cartId: String,
    products: List<Map<String, Any>>
) : NXPIncartRequestBase() {
    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    override val path: String
        get() = "/v1/cart/items"

    /**
     * Each product map is passed through as given, and add_path is always "mobile".
     */
    override var requestValues: Map<String, Any> =
        mapOf(
            "cart_id" to cartId,
            "products" to products,
            "add_path" to "mobile"
        )

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    override val additionalHeaders: Map<String, Any>?
        get() = null
}
