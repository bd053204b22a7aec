/*
 * Adapts the Play Billing client to the store's vendor interfaces, turning its results into
 * NUIVendorProduct and NUIVendorPurchase values or NUIStoreErrors failures. It owns one
 * GoogleStoreBillingClientHelper, which initialize creates and which every billing method checks
 * through isReadyVendor first. checkPurchasableProduct stores ProductDetails in a small LRU cache
 * that purchaseProduct reads, so a product must be checked before it can be bought. Purchases made
 * outside the app reach a callback that only notifies NUIStoreOutOfAppPurchasesProcessor.
 * getPromotionType classifies a purchase from the ids attached to it when it was bought, and the
 * test-support methods run simulated purchases and consume whatever purchases the helper finds.
 */
package com.callalin.platform.ui.store.vendor.google

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.LruCache
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.PromotionType
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreBillingClientHelper
import com.callalin.platform.ui.store.vendor.google.review.GoogleStoreReviewManager

/**
 * A single class serves the basic, subscription, promotion, review and test-support vendor roles,
 * and all of them share the one billing helper held below.
 */
internal class NUIGoogleStoreVendorManager:
    NUIVendor,
    NUISubscriptionVendor,
    NUIPromotionVendor,
    NUIReviewVendor,
    NUITestSupportVendor {

    /**
     * Built fresh on each read, so the country reflects the current helper; before initialize it
     * prints as {vendorIAPVersion=8.3.0, vendorCountryCode=}.
     */
    override val internalInfo: String
        get() = mapOf(
            "vendorIAPVersion" to "8.3.0",
            "vendorCountryCode" to countryCode
        ).toString()

    override val marketType: String = NUIMarketType.Google.rawValue
    override val name: String = "GoogleStore"

    private var billingClientHelper: GoogleStoreBillingClientHelper? = null
    /**
     * Holds at most 20 entries, evicting the least recently used. Only checkPurchasableProduct
     * fills it, and purchaseProduct fails for any productId not found here.
     */
    private var purchasableProductDetailsCache = LruCache<String, ProductDetails>(20)

    private val notInitializedFailureReason = "GoogleStoreBillingClientHelper is not ready. Try initialize()."

    /**
     * Created once with the object, so every not-ready failure below returns this same error
     * instance.
     */
    private val notInitializedError =
        NUIStoreErrors.vendorNotInitializedError(notInitializedFailureReason)

    /**
     * Stays false until initialize has created a helper, and afterwards follows whatever the
     * helper reports as its readiness.
     */
    override val isReadyVendor: Boolean
        get() {
            val client = billingClientHelper ?: return false
            return client.isReady
        }

    override val isNotReadyVendor: Boolean
        get() = !isReadyVendor

    /**
     * Empty string while no helper exists.
     */
    override val countryCode: String
        get() = billingClientHelper?.countryCode ?: ""

    /**
     * Returns at once if the current helper is ready. Otherwise a new helper replaces the old
     * reference, and the result of its service connection becomes the result of this call.
     */
    override suspend fun initialize(context: Context): Result<Unit> {
        if (isReadyVendor) {
            return Result.success(Unit)
        }

        // 연결 중이면 실패, 닫혔거나 끊긴 기존 Helper는 해제한 후 다시 연결한다.
        billingClientHelper?.let { prevBillingClientHelper ->
            when (val connectionState = prevBillingClientHelper.connectionState) {
                // A connection attempt is still running on the old helper, so starting another
                // would race it; the caller gets an in-progress error instead.
                BillingClient.ConnectionState.CONNECTING -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Connecting.")
                    return Result.failure(NUIStoreErrors.vendorAnotherInProgressError())
                }
                // A closed or disconnected helper is destroyed before the replacement is built.
                // Any other state falls through without disposal.
                BillingClient.ConnectionState.CLOSED,
                BillingClient.ConnectionState.DISCONNECTED -> {
                    NUIStoreLog.dd("In initialize, Failed to BillingClient setup Close or Disconnected(.$connectionState)")
                    dispose()
                }
            }
        }

        NUIStoreLog.dd("google-store iap sdk version: [8.3.0]")
        NUIStoreLog.dd("[initialize] Process initialize, context:$context")
        // The field is assigned inside apply, before startServiceConnection runs, so the new
        // helper is the current one even while it connects.
        GoogleStoreBillingClientHelper().apply {
            billingClientHelper = this
            this.setOutOfAppPurchasesCallback(
                object : GoogleStoreBillingClientHelper.OutOfAppPurchasesCallback {
                    override fun onPurchaseUpdated(purchases: List<Purchase>) {
                        NUIStoreLog.dd("In OutOfAppPurchaseCallback, Query outside app purchases were successful.")
                        // The purchase list is not passed on; the processor is only told that an
                        // update happened.
                        NUIStoreOutOfAppPurchasesProcessor.onUpdated()
                    }
                }
            )
        }
        // The non-null assertion is safe only because the apply block above has just assigned the
        // field.
        return billingClientHelper!!.startServiceConnection(context)
    }

    /**
     * Destroys the helper but keeps the reference, so isReadyVendor then depends on what the
     * destroyed helper reports.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUIGoogleStoreVendorManager")
        billingClientHelper?.apply {
            destroy()
        }
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val googlePlaySubscriptionUrl = "https://play.google.com/store/paymentmethods"
        intent.data = Uri.parse(googlePlaySubscriptionUrl)
        activity.startActivity(intent)
    }

    /**
     * A null or empty productId opens the general subscriptions page. For productId "gold", the
     * query instead carries sku=gold and package set to NUIStore.packageName, targeting that one
     * subscription.
     */
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        val googlePlaySubscriptionUrl = if (productId.isNullOrEmpty()) {
            "https://play.google.com/store/account/subscriptions"
        } else {
            String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                productId,
                NUIStore.packageName
            )
        }

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(googlePlaySubscriptionUrl)
        activity.startActivity(intent)
    }

    /**
     * Fails before any query when the vendor is not ready or the id list is empty. Otherwise every
     * requested id ends up in the result, either as a real product or as an invalid placeholder.
     */
    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:${productIds}")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productIds.isEmpty()) {
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(
                    "productIds is empty."
                )
            )
        }

        return billingClientHelper!!.queryProductDetails(productIds).map { productDetails ->
            NUIStoreLog.dd("In requestProductDetails, Finished queryProductDetailsAsync(count:${productIds.size})." +
                    " ProductDetails result list count:${productDetails.size}")

            // Starts as a copy of every requested id; each id that comes back with details is
            // removed, leaving only the ids the store did not return.
            val remainingProductIds = productIds.toMutableList()
            val products = productDetails.map {
                // removeAll drops every copy of a matching id. For input [a, b, a] with details
                // only for a, the remaining list becomes [b].
                remainingProductIds.removeAll { productId -> productId == it.productId }

                // Subscriptions get the subscription product type and everything else gets the
                // plain product type, mirroring checkPurchasableProduct.
                if (it.productType == BillingClient.ProductType.SUBS) {
                    NUIGoogleStoreSubscriptionProduct(it)
                } else {
                    NUIGoogleStoreProduct(it)
                }
            }
            val invalidProducts = remainingProductIds.map {
                NUIVendorInvalidProduct(it)
            }

            // Found products come first and unknown ids after; for the example above that is
            // [product a, invalid b]. This method does not put anything into the purchase cache.
            products + invalidProducts
        }
    }

    override fun requestStoreReview(activity: Activity) {
        return GoogleStoreReviewManager.requestStoreReview(activity)
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?,
    ): Result<NUIVendorPurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:$productId quantity:$quantity payload:$payload activity:$activity")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productId.trim().isEmpty()) {
            val failureReason = "In purchaseProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(failureReason)
            )
        }

        // A cache miss means checkPurchasableProduct has not run for this id, or its entry was
        // evicted after more than 20 other products were checked, so the purchase is refused
        // before any billing flow starts.
        val productDetails = purchasableProductDetailsCache.get(productId)
            ?: run {
                NUIStoreLog.e(Store.VENDOR, "In purchaseProduct, ProductDetails is invalid.")
                return Result.failure(NUIStoreErrors.vendorNotAvailableToPurchaseError())
            }

        // The type is taken from the cached details so the resulting purchase wrapper knows
        // whether it is a subscription.
        val productType = productDetails.productType

        // fold gives one branch per outcome of the flow. Only a completed purchase succeeds;
        // already-owned, pending, unhandled and unknown outcomes each become a distinct store
        // error, and helper errors are passed on unchanged.
        return billingClientHelper!!.initiatePurchaseFlow(
            activity = activity,
            productDetails = productDetails,
            obfuscatedAccountId = encryptedUserId,
            obfuscatedProfileId = payload
        ).fold(
            onSuccess = {
                NUIStoreLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful.")
                Result.success(NUIGoogleStorePurchase(productType, it))
            },
            onAlreadyOwned = {
                NUIStoreLog.v(
                    "In purchaseProduct, the purchase is already owned."
                )
                Result.failure(NUIStoreErrors.vendorItemNotConsumedError())
            },
            onPending = {
                NUIStoreLog.v(
                    "In purchaseProduct, the purchase is in a PENDING state."
                )
                Result.failure(
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction)
                )
            },
            onUnhandled = {
                NUIStoreLog.v(
                    "In purchaseProduct, the purchase is in a unhandled state."
                )
                Result.failure(
                    NUIStoreErrors.vendorUnhandledError(
                        "the purchase is in a unhandled state."
                    )
                )
            },

            onUnknown = {
                NUIStoreLog.v(
                    "In purchaseProduct, Failed Purchases. unknown problem. can't request purchase flow."
                )
                Result.failure(
                    NUIStoreErrors.googleStoreError(
                        NUIGoogleStoreErrorCodeConstants.ItemUnavailable,
                        "unknown problem. can't request purchase flow."
                    )
                )
            },
            onFailure = {
                Result.failure(it)
            }
        )
    }

    /**
     * This is the only method that fills the purchase cache, so purchaseProduct depends on it
     * running first for the same productId.
     */
    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:$productId")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productId.trim().isEmpty()) {
            val failureReason = "In checkPurchasableProduct, productId parameter is invalid. productId:$productId"
            NUIStoreLog.e(Store.VENDOR, failureReason)
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError(failureReason)
            )
        }

        // The lookup always runs against the store and never reads the cache, so a repeated check
        // refreshes the cached details.
        val productDetailsList = billingClientHelper!!.queryProductDetails(
            productIds = listOf(productId)
        ).getOrElse {
            return Result.failure(it)
        }
        NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.")

        // The id must match exactly; an empty or unrelated list means the product is unregistered
        // rather than a query error.
        val productDetails = productDetailsList.firstOrNull { it.productId == productId }
            ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError())

        val vendorProduct = if (productDetails.productType == BillingClient.ProductType.SUBS) {
            NUIGoogleStoreSubscriptionProduct(productDetails)
        } else {
            NUIGoogleStoreProduct(productDetails)
        }

        // Cached only after all checks have passed, so a failed check never leaves an entry
        // behind.
        purchasableProductDetailsCache.put(productId, productDetails)

        return Result.success(vendorProduct)
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // Only in-app product purchases are queried here, with the helper's filterGranted option
        // set.
        val purchases = billingClientHelper!!.queryPurchases(
            productType = BillingClient.ProductType.INAPP,
            filterGranted = true
        ).getOrElse {
            // 조회에 실패하면 오류 대신 빈 목록을 반환한다
            return Result.success(listOf())
        }
        NUIStoreLog.dd("In queryPurchases, Query purchases was successful.")

        val vendorPurchases = purchases.map {
            NUIGoogleStorePurchase(BillingClient.ProductType.INAPP, it)
        }
        return Result.success(vendorPurchases)
    }

    override suspend fun querySubscriptions(): Result<List<NUIVendorPurchase>> {
        NUIStoreLog.dd("[querySubscriptionPurchase]")
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        val purchases = billingClientHelper!!.queryPurchases(
            productType = BillingClient.ProductType.SUBS,
            filterGranted = true,
        ).getOrElse {
            // As with queryPurchases, a failed query is reported as success with an empty list.
            return Result.success(listOf())
        }
        NUIStoreLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.")

        // Unlike queryPurchases, acknowledged subscriptions are dropped, so only those still
        // needing acknowledgement are returned.
        val vendorPurchases = purchases.filter { !it.isAcknowledged }.map {
            NUIGoogleStorePurchase(BillingClient.ProductType.SUBS, it)
        }
        return Result.success(vendorPurchases)
    }

    override suspend fun acknowledgePurchase(acknowledgeToken: String): Result<Unit> {
        NUIStoreLog.dd("[acknowledgePurchase] acknowledgeToken:$acknowledgeToken")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // Only the empty string is rejected here; unlike consumePurchase, the token is not trimmed
        // first.
        if (acknowledgeToken.isEmpty()) {
            val failReason = "In acknowledgePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, failReason)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(failReason))
        }

        // Any error from the helper is returned as it is; a successful value is discarded.
        billingClientHelper!!.acknowledgePurchase(acknowledgeToken).exceptionOrNull()?.let {
            return Result.failure(it)
        }
        NUIStoreLog.dd("In acknowledgePurchase, Finished acknowledge.")

        return Result.success(Unit)
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:$consumeToken")

        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // Blank tokens such as "  " are rejected as well as empty ones.
        if (consumeToken.trim().isEmpty()) {
            val failReason = "In consumePurchase, consumeToken parameter is invalid."
            NUIStoreLog.e(Store.VENDOR, failReason)
            return Result.failure(NUIStoreErrors.vendorParameterInvalidError(failReason))
        }

        billingClientHelper!!.consume(consumeToken).exceptionOrNull()?.let {
            return Result.failure(it)
        }
        NUIStoreLog.dd("In consumePurchase, Finished consume.")

        return Result.success(Unit)
    }

    /**
     * Checks run in a fixed order and the first match wins. A purchase that is not a
     * NUIGoogleStorePurchase keeps all three ids null, so it is classified as Promo.
     */
    override fun getPromotionType(purchase: NUIVendorPurchase): PromotionType? {
        var accountId: String? = null
        var profileId: String? = null
        var orderId: String? = null

        // Only the Google purchase wrapper carries these ids; other purchase types leave them
        // null.
        if (purchase is NUIGoogleStorePurchase) {
            accountId = purchase.obfuscatedAccountId
            profileId = purchase.obfuscatedProfileId
            orderId = purchase.orderId
        }

        NUIStoreLog.dd("In isPromotionPurchase, parsed orderId:$orderId, accountId:$accountId")

        // 주문번호가 없으면 프로모션, 계정ID가 없으면 플레이포인트 결제건
        if (orderId.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, promotion purchase type!!!")
            return PromotionType.Promo
        }

        // Reached only when an order id exists. For example, orderId "X" with a null accountId
        // yields PlayPoint even if a profile id is set.
        if (accountId.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, out of app(google play point) purchase type!!!")
            return PromotionType.PlayPoint
        }

        // Simulate 결제건
        if (accountId == "0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63") {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, simulate purchase type!!!")
            return PromotionType.SimulatePromo
        }

        // An account id without a profile id, such as a purchase made without a payload, yields
        // Unknown.
        if (profileId.isNullOrEmpty()) {
            NUIStoreLog.i(Store.VENDOR, "In isPromotionPurchase, unknown purchase type!!! profileId:$profileId")
            return PromotionType.Unknown
        }

        // null means an ordinary in-app purchase with order, account and profile ids all present.
        return null
    }

    /**
     * Returns true only when the purchase flow succeeds; an unready vendor, a failed or empty
     * product query and any flow outcome other than success all return false.
     */
    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")

        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason")
            return false
        }

        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, productId:$productId isPromotion:$isPromotion activity:$activity")

        // Unlike purchaseProduct, the product is queried directly, so the purchase cache is
        // neither needed nor updated.
        val productDetailsList = billingClientHelper!!.queryProductDetails(listOf(productId)).onFailure {
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Failed queryProductDetails.")
            return false
        }.getOrNull() ?: return false
        val productDetails = productDetailsList.firstOrNull { it.productId == productId } ?: return false
        NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, Purchasing.")

        // A promotion run attaches the hex form of an encrypted fixed text as the account id. A
        // normal run attaches none, so getPromotionType sees a null account id and returns
        // PlayPoint when an order id exists.
        val accountId = if (isPromotion) {
            NXCrypto().encrypt(
                "store.billing.simulate.promo".toByteArray(),
                NXToyCryptoType.COMMON,
                0L
            ).toHexString()
        } else {
            null
        }

        // The profile id is always null here, so a simulated purchase never carries a payload.
        val purchaseResult = billingClientHelper!!.initiatePurchaseFlow(
            activity,
            productDetails,
            obfuscatedAccountId = accountId,
            obfuscatedProfileId = null
        )
        if (purchaseResult.isSuccess) {
            NUIStoreLog.dd("[TestSupport] In simulateOutOfAppPayment, PurchasesUpdated(Vendor Purchase) successful. purchase:${purchaseResult.getOrNull()}")
            return true
        }
        return false
    }

    /**
     * Consumes every purchase the helper's default query returns; it stops quietly if the vendor
     * is not ready or the query fails.
     */
    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR, "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        val purchases = this.billingClientHelper!!.queryPurchases().getOrElse {
            return
        }

        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${purchases.size} order.")
        // Each consume runs in turn; failures are ignored, and only successes are logged, so the
        // loop always reaches every purchase.
        purchases.forEach { purchase ->
            val token = purchase.purchaseToken
            billingClientHelper!!.consume(token).onSuccess {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase:$purchase")
            }
        }
    }
}
