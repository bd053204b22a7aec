package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/**
 * Subscription-only operations, kept apart from NUIVendor's one-time purchase flow. Query and
 * acknowledge return Result with no payload, so callers learn only success or failure.
 */
internal interface NUISubscriptionVendor {
    /**
     * The SDK attempts to acknowledge a subscription product purchase.
     *
     * @param acknowledgeToken To acknowlege, the token that was returned by the vendor must be provided.
     */
    suspend fun acknowledgePurchase(acknowledgeToken: String): Result<Unit>

    /**
     * The SDK queries for subscription status.
     */
    suspend fun querySubscriptions(): Result<List<NUIVendorPurchase>>

    /**
     * The SDK navigates the user to the app subscription management page in the native store ui.
     */
    fun openSubscriptionManagement(
        activity: Activity,
        productId: String?,
    )

    /**
     * The SDK navigates the user to the payment method management page.
     */
    fun openPaymentMethodsManagement(activity: Activity)

}
