/*
 * Builds a POST to /v1/check/country that sends client_id, user_id and item_code from the
 * CheckCountry API values. The ticket is handed to the base request.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampCheckCountryRequest(api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>)
    : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod = NXPHttpMethod.POST
    override val path = "/v1/check/country"
    override var requestValues: Map<String, String> = mapOf(
        "client_id" to api.api.clientId,
        "user_id" to api.api.userId,
        "item_code" to api.api.itemCode
    )

}
