package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Builds a GET whose path holds the market type and product id. It has no request values, so
 * everything the server needs is in the URL.
 */
class NXPStampProductInfoRequest(api: NXPStampApi<NXPStampApi.SdkApi.Product>)
    : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override var requestValues: Map<String, Any?>? = null
    override val httpMethod = NXPHttpMethod.GET
    override val path = "/v1/${api.api.marketType}/product/${api.api.productId}"

}
