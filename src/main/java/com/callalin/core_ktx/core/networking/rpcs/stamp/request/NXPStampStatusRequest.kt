/*
 * Describes a POST to /v1/stamp/status that asks about one stamp, identified by the stampId of the
 * wrapped StampStatus data. The ticket goes to the base class for its headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Stamp 서비스 스탬프 상태(/v1/stamp/status) Request
 */


internal class NXPStampStatusRequest(api : NXPStampApi<NXPStampApi.SdkApi.StampStatus>) : NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val path: String = "/v1/stamp/status"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    override var requestValues: Map<String, String> = mapOf(
        "stamp_id" to api.api.stampId,
    )
    override val pathVariable: List<Pair<String, Any>>? = null
}
