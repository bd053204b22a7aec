/*
 * Describes a GET to /v1/subscriptions that lists the contract history for one user id taken from
 * the wrapped Subscriptions data. The ticket is forwarded for the base headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 구독 계약 내역
 * */
internal class NXPStampSubscriptionsRequest(api : NXPStampApi<NXPStampApi.SdkApi.Subscriptions>) : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val path: String = "/v1/subscriptions"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override var requestValues: Map<String, String> = mapOf(
        "user_id" to api.api.userId
    )
    override val pathVariable: List<Pair<String, Any>>? = null
}
