package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIVendorType

/**
 * Query calls report failure through Result. Purchase and restore return a nullable error together
 * with a transaction list, so callers should read both. deliverOoapEntitlement returns null when
 * no error is reported. storeInitialized and deliveryVersion are writable, so callers can change
 * them after setup.
 */
interface NUIStoreClientInterface {
    /**
     * Get product information from client
     *
     * @return Callback for product information.
     */
    suspend fun getProducts(context: Context, params: NUIProductsParams): Result<List<NUIStoreProduct>>

    /**
     * Purchase product from market
     *
     * @return Callback for bought product result.
     */
    suspend fun purchase(activity: Activity, params: NUIPurchaseParams): Pair<NUIStoreError?, NUIStoreTransaction>

    /**
     * Restore Product
     *
     * @return Callback for restored transaction gotten from Market.
     */
    suspend fun restore(activity: Activity?, params: NUIRestoreParams): Pair<NUIStoreError?, List<NUIStoreTransaction>>

    /**
     * Deliver purchased PC Product
     *
     * @see NUIDeliverOoapEntitlementParams
     *
     * @param params must contain NUIDeliverOoapEntitlementParams
     * @return Error from delivery
     */
    suspend fun deliverOoapEntitlement(context: Context, params: NUIDeliverOoapEntitlementParams): NUIStoreError

    /**
     * Get purchased PC Products like Bundle or etc
     *
     * @param params must contain NUIGetOoapEntitlementsParams
     * @return List of NUIOoapEntitlement purchased on PC
     */
    suspend fun getOoapEntitlements(context: Context, params: NUIGetOoapEntitlementsParams): Result<List<NUIOoapEntitlement>>

    /**
     * Check purchasable product by Query
     *
     * @return List of Purchasable product
     */
    suspend fun checkPurchasableItem(context: Context, itemCode: String): Result<NUIStoreItem>

    /**
     * Get recognized if a user purchase product in pc
     */
    suspend fun setOutOfAppPurchasesObserver(context: Context, observer: Function0<Unit>)

    /**
     * Get current market type
     */
    val marketType: String

    /**
     * Request Store Review
     */
    fun requestStoreReview(activity: Activity)

    /**
     * Open subscription management.
     */
    fun openSubscriptionManagement(activity: Activity, productId: String?)

    /**
     * Open payment methods management.
     */
    fun openPaymentMethodsManagement(activity: Activity)

    /**
     * Get current vendor type like Amazon or Google
     */
    val vendorType: NUIVendorType

    /**
     * Get if vendor store is connected
     */
    val vendorInitialized: Boolean

    /**
     * Get if store is initialized
     */
    var storeInitialized: Boolean

    /**
     * Get current Store delivery Version
     */
    var deliveryVersion: Int
}
