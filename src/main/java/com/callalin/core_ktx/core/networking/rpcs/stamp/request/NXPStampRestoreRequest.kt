/*
 * Describes a POST to /v1/restore/mp. It sends the user id, user type and market type from the
 * wrapped Restore data, and the ticket is passed to the base headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * Stamp 서비스 복구(/v1/restore/mp)
 */
internal class NXPStampRestoreRequest(api : NXPStampApi<NXPStampApi.SdkApi.Restore>) : NXPStampRequestBase(api.api.ticket) {

    override val additionalHeaders: Map<String, Any>? = null
    override val path: String = "/v1/restore/mp"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * All three values are copied once, when the request is built.
     */
    override var requestValues: Map<String, String> = mapOf(
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType,
    )
    override val pathVariable: List<Pair<String, Any>>? = null
}
