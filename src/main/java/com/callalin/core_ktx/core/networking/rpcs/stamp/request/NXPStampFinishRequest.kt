package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Builds a POST to /v1/finish that sends the stamp token from the Finish server API. The ticket is
 * passed to the base request.
 */
class NXPStampFinishRequest(api: NXPStampApi<NXPStampApi.ServerApi.Finish>)
    : NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod = NXPHttpMethod.POST
    override val path = "/v1/finish"
    override var requestValues: Map<String, String> = mapOf(
        "stamp_token" to api.api.stampToken,
        "finish_type" to "normal"
    )

}
