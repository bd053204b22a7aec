/*
 * Implements NUIStoreClientInterface for the case where the store could not be initialized. Every
 * call that returns a result fails with the reasonError given at construction. The observer and
 * the UI-opening calls do nothing, and the properties report false, an empty market type, version
 * 0 and UNKNOWN vendor type.
 */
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
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus
import com.callalin.platform.ui.store.model.NUIVendorType

/**
 * The same reasonError instance is returned from every failing method.
 */
internal class NUIStoreNotInitializedImpl(private val reasonError: NUIStoreError): NUIStoreClientInterface {
    override suspend fun getProducts(context: Context, params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        return Result.failure(reasonError)
    }

    /**
     * The observer is never stored, so it is never invoked.
     */
    override suspend fun setOutOfAppPurchasesObserver(context: Context, observer: () -> Unit) {
    }

    /**
     * The error is returned both as the first element of the pair and inside a Failed transaction.
     * The transaction echoes params.products, so the caller can see which products the failure
     * applies to.
     */
    override suspend fun purchase(activity: Activity, params: NUIPurchaseParams): Pair<NUIStoreError?, NUIStoreTransaction> {
        return Pair(reasonError, NUIStoreTransaction(
            status = NUIStoreTransactionFinalStatus.Failed,
            products = params.products,
            error = reasonError
        ))
    }

    /**
     * Restore reports the error together with no transactions.
     */
    override suspend fun restore(activity: Activity?, params: NUIRestoreParams): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        return Pair(reasonError, emptyList())
    }

    override suspend fun getOoapEntitlements(context: Context, params: NUIGetOoapEntitlementsParams): Result<List<NUIOoapEntitlement>> {
        return Result.failure(reasonError)
    }

    /**
     * Unlike the other methods, this returns the error directly rather than wrapped in a Result.
     */
    override suspend fun deliverOoapEntitlement(context: Context, params: NUIDeliverOoapEntitlementParams): NUIStoreError {
        return reasonError
    }

    override suspend fun checkPurchasableItem(
        context: Context,
        itemCode: String
    ): Result<NUIStoreItem> {
        return Result.failure(reasonError)
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
    }

    override fun requestStoreReview(activity: Activity) {
    }

    /**
     * These properties are writable because the interface declares them var, but no method here
     * reads them, so changing them does not alter any result.
     */
    override var storeInitialized: Boolean = false
    override var vendorInitialized: Boolean = false
    override val marketType: String = ""
    override var deliveryVersion: Int = 0
    override val vendorType: NUIVendorType = NUIVendorType.UNKNOWN

}
