/*
 * Describes a POST to /v1/subscription/issue that sends ten values from the wrapped
 * SubscriptionIssue data. The ticket is passed to the base class for the headers.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

/**
 * 구독 계약
 * */
internal class NXPStampSubscriptionIssueRequest(api : NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>) : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val path: String = "/v1/subscription/issue"
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.POST
    /**
     * The key subscription_payload takes its value from stampPayload, so the wire name and the
     * field name differ.
     */
    override var requestValues: Map<String, String> = mapOf(
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName,
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType,
        "product_id" to api.api.productId,
        "issue_type" to api.api.issueType,
        "game_meta" to api.api.gameMeta,
        "service_payload" to api.api.servicePayload,
        "subscription_payload" to api.api.stampPayload
    )
    override val pathVariable: List<Pair<String, Any>>? = null
}
