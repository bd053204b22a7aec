package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Builds a POST whose path holds the market type, sending pids, client_id, device_country and
 * market_country as request values. The ticket is passed to the base request.
 */
class NXPStampMarketProductsRequest(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>)
    : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod = NXPHttpMethod.POST
    /**
     * marketType is put into the path as is, without escaping.
     */
    override val path = "/v1/market/${api.api.marketType}/products"
    override var requestValues: Map<String, String> = mapOf(
        "pids" to api.api.pids,
        "client_id" to api.api.clientId,
        "device_country" to api.api.deviceCountry,
        "market_country" to api.api.marketCountry
    )
}
