/*
 * Maps a subscriptions response from JSON with Gson, on top of the shared stamp response base.
 * Each annotated record field accepts either its camelCase or its snake_case key, while state
 * matches only its own name. Missing keys keep the declared defaults.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

/**
 * When the subscriptions key is absent, the list stays empty rather than null.
 */
data class NXPStampSubscriptionsResponse(
    var subscriptions: List<SubscriptionTransaction> = emptyList()
) : NXPStampResponseBase() {

    /**
     * One subscription record; every field defaults to an empty string except cancelDateMs, which
     * is an Int defaulting to 0.
     */
    data class SubscriptionTransaction(
        @SerializedName(value = "subscriptionKey", alternate = ["subscription_key"] )
        var subscriptionKey: String = "",

        @SerializedName(value = "productId", alternate = ["product_id"] )
        var productId: String = "",

        @SerializedName(value = "purchaseDateMs", alternate = ["purchase_date_ms"] )
        var purchaseDateMs: String = "",

        @SerializedName(value = "userId", alternate = ["user_id"] )
        var userId: String = "",

        var state: String = "",

        @SerializedName(value = "expireDateMs", alternate = ["expire_date_ms"] )
        var expireDateMs: String = "",

        @SerializedName(value = "cancelDateMs", alternate = ["cancel_date_ms"] )
        var cancelDateMs: Int = 0,

        @SerializedName(value = "servicePayload", alternate = ["service_payload"] )
        var servicePayload: String = ""
    )
}
