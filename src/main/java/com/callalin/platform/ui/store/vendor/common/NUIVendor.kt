package com.callalin.platform.ui.store.vendor.common

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.Disposable

/**
 * This is an interface that defines the vendor store feature.
 */
internal interface NUIVendor: Disposable {
    /** The market type that the vendor supports.
     * The market type is used to identify the vendor.
     */
    val marketType: String

    /** The vendor name. */
    val name: String

    /** Whether the vendor is ready to use. */
    val isReadyVendor: Boolean

    /** Whether the vendor is not ready to use. */
    val isNotReadyVendor: Boolean

    /** Country code from store */
    val countryCode: String

    /**
     * The internal info.
     */
    val internalInfo: String

    /**
     * The SDK initializes the vendor.
     */
    suspend fun initialize(context: Context): Result<Unit>

    /**
     * The SDK requests vendor product details.
     *
     * @param productIds list of productIds
     */
    suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>>

    /**
     * Per-product check. Like the other suspending calls, it returns a Result with no payload, so
     * only success or failure reaches the caller.
     */
    suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct>

    /**
     * The SDK asks for product details and launches the product purchase page.
     *
     * @param activity The activity to launch the purchase page.
     * @param productId The product ID.
     * @param payload The purchase payload.
     */
    suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUIVendorPurchase>

    /**
     * The SDK queries for the purchase list.
     */
    suspend fun queryPurchases(): Result<List<NUIVendorPurchase>>

    /**
     * The SDK attempts to consume a product purchase.
     *
     * @param consumeToken To consume, the token that was returned by the vendor must be provided.
     */
    suspend fun consumePurchase(consumeToken: String): Result<Unit>
}
