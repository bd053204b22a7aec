/*
 * Connects the store UI's vendor interface to a OneStore purchase client helper. It also adds test
 * hooks for clearing purchases and simulating payments. initialize() must succeed first: it
 * creates the single helper, and every other operation checks readiness and returns a failure
 * Result until the helper reports ready. Product lookups, purchase queries, the purchase flow and
 * consumption all go through that one helper. Purchases are returned together with the store info
 * string fetched just before them. dispose() destroys the helper but leaves it assigned, so
 * readiness afterwards depends on what the helper's own isReady() reports.
 */
package com.callalin.platform.ui.store.vendor.one

import android.app.Activity
import android.content.Context
import com.gaa.sdk.base.Logger
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.one.client.OneStorePurchaseClientHelper

/**
 * Manager with OneStore iap SDK function.
 */
internal class NUIOneStoreVendorManager : NUIVendor, NUITestSupportVendor {
    override val marketType: String = NUIMarketType.One.rawValue
    override val name: String = "OneStore"

    /**
     * Map.toString gives a string such as "{vendorIAPVersion=21.04.00}", built again on each read.
     */
    override val internalInfo: String
        get() = mapOf("vendorIAPVersion" to "21.04.00").toString()

    override val countryCode: String
        get() = ""

    /**
     * A null helper makes the comparison `null == true`, which is false, so the vendor counts as
     * not ready before initialize() has run.
     */
    override val isReadyVendor: Boolean
        get() = purchaseClientHelper?.isReady() == true

    override val isNotReadyVendor: Boolean
        get() = !isReadyVendor

    /**
     * Assigned only in initialize(). It is never set back to null, including after dispose().
     */
    private var purchaseClientHelper: OneStorePurchaseClientHelper? = null

    private val notInitializedFailureReason = "OneStorePurchaseClientHelper is not ready. Try initialize()."
    /**
     * Created once when the manager is constructed and returned by every readiness check, so all
     * callers receive the same error instance.
     */
    private val notInitializedError: NUIStoreError = NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    override suspend fun initialize(context: Context): Result<Unit> {
        if (isReadyVendor) {
            return Result.success(Unit)
        }

        purchaseClientHelper?.let { helper ->
            val connectionState = helper.getConnectionState()
            when (connectionState) {
                // disconnected or closed: drop the old client and set up again
                0, 3 -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$connectionState)")
                    this.dispose()
                }

                // still connecting
                1 -> {
                    NUIStoreLog.dd("In initialize, Failed to PurchaseClient setup Connecting.")
                    return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                }
            }
        }

        NUIStoreLog.dd("one-store iap sdk version: [21.04.00]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")

        Logger.setLogLevel(2)
        val licenseKey = NXPStorePreference.licenseKeyForOneStore
        // The method returns before a new helper is built, so any previous (possibly disposed)
        // helper stays assigned.
        if (licenseKey.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "Unknown licenseKey. licenseKey is empty.")
            return Result.failure(NUIStoreErrors.storeInitializeFailError("Unknown licenseKey."))
        }

        purchaseClientHelper = OneStorePurchaseClientHelper(licenseKey)
        // The connection Result is passed straight back to the caller; later readiness is read
        // from the helper itself, not from this Result.
        return purchaseClientHelper!!.startServiceConnection(context)
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIOneStoreProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // Trimming rejects blank ids too, so "  " fails here rather than being sent to the store
        // query.
        if (productId.trim().isEmpty()) {
            val message = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        val result = purchaseClientHelper!!.queryProductDetails(listOf(productId))

        // The return inside getOrElse leaves checkPurchasableProduct itself, passing the query
        // failure through. A null list becomes empty and then ends in the unregistered-product
        // error.
        val productDetailList = result.getOrElse { return Result.failure(it) }.orEmpty()

        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

        // Matching is by exact id, so an empty or mismatched store reply is reported as an
        // unregistered product.
        val productDetail = productDetailList.firstOrNull { it.productId == productId }
            ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())

        return Result.success(NUIOneStoreProduct(productDetail))
    }

    /**
     * Ids are not trimmed or de-duplicated here. The result lists found products in store order
     * first, then the missing ids in request order.
     */
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:$productIds")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        val result = purchaseClientHelper!!.queryProductDetails(productIds)

        val productDetailList = result.getOrElse { return Result.failure(it) }.orEmpty()

        NUIStoreLog.dd("In requestProducts, Finished queryProductDetailsAsync(count:${productIds.size}). ProductDetails result list count:${productDetailList.size}")

        val remainProductIds = productIds.toMutableList()
        val products = mutableListOf<NUIVendorProduct>()

        productDetailList.forEach { productDetails ->
            remainProductIds.removeAll { it == productDetails.productId }
            products.add(NUIOneStoreProduct(productDetails))
        }

        // ids the store did not return are reported as invalid products
        remainProductIds.forEach {
            products.add(NUIVendorInvalidProduct(it))
        }

        return Result.success(products)
    }

    override suspend fun queryPurchases(): Result<List<NUIOneStorePurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // Store info is fetched before the purchase query, and the same string is attached to
        // every purchase. A failure with no exception falls back to the unhandled error.
        val storeInfoResult = purchaseClientHelper!!.getStoreInfo()
        val storeInfo: String  = storeInfoResult.getOrNull() ?: return Result.failure(
            storeInfoResult.exceptionOrNull()
                ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results.")
        )

        val queryResult = purchaseClientHelper!!.queryPurchases()
        // A failed purchase query is not passed on; it is reported as a successful empty list.
        val purchases = queryResult.getOrNull() ?: return Result.success(listOf())

        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

        val vendorPurchases = purchases.map {
            NUIOneStorePurchase(it, storeInfo)
        }

        return Result.success(vendorPurchases)
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUIOneStorePurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // The quantity, payload and user id are not checked here; only the product id is, and they
        // go unchanged to the helper.
        if (productId.trim().isEmpty()) {
            val message = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, message)
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError(message))
        }

        // The store info is fetched before the flow is launched, so a failure here stops the
        // purchase UI from opening at all.
        val storeInfoResult = purchaseClientHelper!!.getStoreInfo()
        val storeInfo: String  = storeInfoResult.getOrNull() ?: return Result.failure(
            storeInfoResult.exceptionOrNull()
                ?: NUIStoreErrors.vendorUnhandledError("Unexpected one store information failure results.")
        )

        val purchaseResult = purchaseClientHelper!!.launchPurchaseFlow(activity, productId, quantity, payload, encryptedUserId)

        val purchaseData = purchaseResult.getOrElse { return Result.failure(it) }

        NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")
        val nuiPurchase = NUIOneStorePurchase(purchaseData, storeInfo)
        return Result.success(nuiPurchase)
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }
        if (consumeToken.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "In consumePurchase, consumeToken parameter is invalid.")
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError("In consumePurchase, consumeToken parameter is invalid."))
        }

        // The token is matched against a fresh purchase query, not a cached list, so only
        // purchases the store currently reports can be consumed.
        val result = purchaseClientHelper!!.queryPurchases()
        val purchases = result.getOrElse {
            return Result.failure(NUIStoreErrors.vendorItemNotOwnedError("Failed queryPurchases()", result.exceptionOrNull()))
        }

        purchases.firstOrNull { it.purchaseToken == consumeToken }?.let { purchase ->
            val consumeResult = purchaseClientHelper!!.consume(purchase)
            if (consumeResult.isSuccess) {
                NUIStoreLog.dd("In consumePurchase, Finished consume.")
                return Result.success(Unit)
            }
            // A failed Kotlin Result always holds an exception, so the `!!` gets the consume
            // error.
            return Result.failure(consumeResult.exceptionOrNull()!!)
        }

        // This line is only reached when the query succeeded but no purchase carried the token, so
        // exceptionOrNull() is null and the error has no cause.
        return Result.failure(NUIStoreErrors.vendorItemNotOwnedError("Failed queryPurchases()", result.exceptionOrNull()))
    }

    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIOneStoreVendorManager")
        // The helper reference is kept after destroy(), so a later initialize() first checks that
        // helper's state before building a new one.
        purchaseClientHelper?.destroy()
    }

    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")

        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        // Purchases are consumed one by one in query order. A failed consume is skipped without
        // logging, and a failed query consumes nothing.
        val result = purchaseClientHelper!!.queryPurchases()
        result.getOrNull()?.let {
            NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${it.size} order.")
            it.forEach { purchase ->
                val consumeResult = purchaseClientHelper!!.consume(purchase)
                if (consumeResult.isSuccess) {
                    NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: $purchase")
                }
            }
        }
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")

        // Every path in this method returns false; the readiness check only changes what is
        // logged.
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }

        // out-of-app payment is not supported for this vendor
        return false
    }
}
