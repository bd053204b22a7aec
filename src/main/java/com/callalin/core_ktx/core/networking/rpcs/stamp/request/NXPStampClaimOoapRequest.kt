/*
 * Builds a POST to /v1/ooap/claim that always carries stamp_id. Service payload, game meta and
 * product meta are added only when present.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampClaimOoapRequest(api: NXPStampApi<NXPStampApi.SdkApi.ClaimOoap>)
    : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod = NXPHttpMethod.POST
    override val path = "/v1/ooap/claim"
    override var requestValues: Map<String, Any?> = mutableMapOf<String, Any?>(
        "stamp_id" to api.api.stampId
    ).apply {
        // A null value makes ?. yield null and the elvis gives false, so both null and "" leave
        // the key out; for example an empty servicePayload sends no service_payload key.
        if (api.api.servicePayload?.isNotEmpty()?:false) {
            put("service_payload", api.api.servicePayload)
        }
        if (api.api.gameMeta?.isNotEmpty()?:false) {
            put("game_meta", api.api.gameMeta)
        }
        if (api.api.productMeta?.isNotEmpty()?:false) {
            put("product_meta", api.api.productMeta)
        }
    }.toMap()
}
