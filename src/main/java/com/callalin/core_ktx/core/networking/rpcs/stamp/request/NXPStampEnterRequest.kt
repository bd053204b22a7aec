package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Builds a GET to /v1/enter carrying market_type, client_id and package_name from the Enter API
 * values, with the ticket passed to the base request.
 */
class NXPStampEnterRequest(api: NXPStampApi<NXPStampApi.SdkApi.Enter>) : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod = NXPHttpMethod.GET
    override val path = "/v1/enter"
    override var requestValues: Map<String, String> = mapOf(
        "market_type" to api.api.marketType,
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName
    )

}
