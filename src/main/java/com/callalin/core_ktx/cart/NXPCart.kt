/*
 * Exposes three suspend calls to a cart service. Each builds a fresh NXPIncartRequestManager and
 * passes a typed request and response class to execute, which returns a Result. initCart takes a
 * shop ID and yields an NXPInitCartResponse, while the other two take a cart ID to count products
 * or add items.
 */
package com.callalin.core_ktx.cart

import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.NXPIncartRequestManager
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPAddCartItemRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPGetCartProductCountRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.request.NXPInitCartRequest
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPGetCartProductCountResponse
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPInitCartResponse

class NXPCart {
    companion object {
        /**
         * Lives in the companion, so one mutable value is shared by all NXPCart instances,
         * starting empty.
         */
        var incartApiKey = ""
    }

    suspend fun initCart(shopId: String): Result<NXPInitCartResponse> {
        val networkManager: NXPNetworkManager = NXPIncartRequestManager()
        return networkManager.execute(NXPInitCartRequest(shopId), NXPInitCartResponse::class.java)
    }

    suspend fun getCartProductCount(cartId: String): Result<NXPGetCartProductCountResponse> {
        val networkManager: NXPNetworkManager = NXPIncartRequestManager()
        return networkManager.execute(NXPGetCartProductCountRequest(cartId), NXPGetCartProductCountResponse::class.java)
    }

    /**
     * Each map in products goes unchanged into NXPAddCartItemRequest; the reply is decoded as
     * NXPEmptyResponse, so the Result mainly tells the caller success or failure.
     */
    suspend fun addCartItem(cartId: String, products: List<Map<String, Any>>): Result<NXPEmptyResponse> {
        val networkManager: NXPNetworkManager = NXPIncartRequestManager()
        return networkManager.execute(NXPAddCartItemRequest(cartId, products), NXPEmptyResponse::class.java)
    }
}
