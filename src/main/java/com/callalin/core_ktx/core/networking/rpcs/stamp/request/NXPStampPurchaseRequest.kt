/*
 * Describes a POST to /v1/purchase. The wrapped Purchase data supplies the ticket, which is passed
 * up for the x-toy-ticket header, and three body values.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Stamp 서비스 구매(/v1/purchase) Request
 */
internal class NXPStampPurchaseRequest(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>) : NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val path: String = "/v1/purchase"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * Values are copied from the api once, at construction. The property is a var, so the whole
     * map can be replaced later.
     */
    override var requestValues: Map<String, String> = mapOf(
        "stamp_id" to api.api.stampId,
        "purchase_data" to api.api.purchaseData,
        "delivery_type" to api.api.deliveryType,
    )
    override val pathVariable: List<Pair<String, Any>>? = null
}
