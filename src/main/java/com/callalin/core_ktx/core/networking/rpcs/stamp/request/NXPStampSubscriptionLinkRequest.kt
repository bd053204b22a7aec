/*
 * Describes a POST to /v1/subscription/link that ties a subscription id to purchase data from the
 * wrapped SubscriptionLink data. The ticket goes to the base headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 구독 연결(/v1/subscription/link)
 * */
internal class NXPStampSubscriptionLinkRequest(api : NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>) : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val path: String = "/v1/subscription/link"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * Both values are read once, at construction.
     */
    override var requestValues: Map<String, String> = mapOf(
        "subscription_id" to api.api.subscriptionId,
        "purchase_data" to api.api.purchaseData
    )
    override val pathVariable: List<Pair<String, Any>>? = null
}
