/*
 * Wraps a Play Billing BillingClient behind suspend functions that return Result values or
 * purchase results. startServiceConnection must run first: it builds the client with this helper
 * as purchase listener and suspends until setup finishes. The query, acknowledge, consume and
 * purchase calls check isReady, failing with a not-initialized error otherwise, and refresh the
 * cached billing config. initiatePurchaseFlow stores the requested product, profile id and a
 * continuation, then launches the flow. onPurchasesUpdated later matches reported purchases
 * against those fields and resumes the continuation through invokePurchaseUpdated, or hands
 * unmatched purchases to the out-of-app callback. Product and purchase queries walk a queue of
 * product types one at a time.
 */
package com.callalin.platform.ui.store.vendor.google.client

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.FeatureType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import java.util.Collections
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class GoogleStoreBillingClientHelper : PurchasesUpdatedListener {

    /**
     * Assigned only by startServiceConnection; connectionState, isReady and destroy check
     * isInitialized before touching it.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Holds the caller suspended in initiatePurchaseFlow. invokePurchaseUpdated clears it before
     * resuming, so each flow is resumed at most once.
     */
    private var purchaseResponseContinuation: CancellableContinuation<GoogleStorePurchaseResult>? =
        null

    /**
     * Product id and profile id of the flow in progress. isOutOfAppPurchases compares against
     * them, handlePurchasesError uses the product id, and both are cleared on every resume.
     */
    private var requestProductId: String? = null
    private var requestStampId: String? = null
    /**
     * Set for each flow. When true, failures skip the owned-purchase lookup in
     * handlePurchasesError.
     */
    private var isSubscriptionPurchases: Boolean = false
    /**
     * Refreshed by updateBillingConfig and cleared by destroy; countryCode stays empty until a
     * config has arrived.
     */
    private var billingConfig: BillingConfig? = null

    val connectionState: Int
        get() = if (this::billingClient.isInitialized) this.billingClient.connectionState
        else BillingClient.ConnectionState.DISCONNECTED

    val countryCode: String
        get() = this.billingConfig?.countryCode ?: ""

    private val notInitializedError: NUIStoreError =
        NUIStoreErrors.vendorNotInitializedError("BillingClient is not ready. Try startServiceConnection().")

    init {
        NUIStoreLog.dd("Create Google Billing Helper.")
    }

    /**
     * Returns false when the client is not ready, without asking the library. A non-OK feature
     * check is logged and also counts as unsupported.
     */
    private fun areSubscriptionsSupported(): Boolean {
        if (!isReady) {
            return false
        }

        val billingResult = billingClient.isFeatureSupported(FeatureType.SUBSCRIPTIONS)
        val responseCode = billingResult.responseCode
        if (responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "areSubscriptionsSupported() got an error.",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString(),
                )
            )
        }
        return responseCode == BillingResponseCode.OK
    }

    /**
     * Keeps only purchases in the PURCHASED state, so pending ones never reach callers that ask
     * for granted purchases; null or empty input gives an empty list.
     */
    private fun filterGrantEntitlementOnPurchases(purchases: List<Purchase>?): List<Purchase> {
        if (purchases.isNullOrEmpty()) return emptyList()
        return purchases.mapNotNull { handlePurchase(it) }
    }

    /**
     * Builds a fresh queue for the recursive queries: INAPP then SUBS when subscriptions are
     * supported, otherwise INAPP alone.
     */
    private fun getSupportedProductType(): Queue<String> = when (areSubscriptionsSupported()) {
        true -> LinkedList<String>(listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS))
        false -> LinkedList<String>(Collections.singleton(BillingClient.ProductType.INAPP))
    }

    /**
     * Logs each purchase and returns it only when purchased; it returns null otherwise, which
     * mapNotNull then drops.
     */
    private fun handlePurchase(purchase: Purchase): Purchase? {
        NUIStoreLog.d(
            Store.VENDOR, "Got a verified.",
            mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString())
        )
        return if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) null
        else purchase
    }

    /**
     * A one-time product that fails with any code other than user cancel triggers a query of owned
     * in-app purchases, without filtering. A match to the requested product turns the error into
     * Pending or AlreadyOwned instead of Failure.
     */
    private fun handlePurchasesError(originalBillingResult: BillingResult) {
        val originResponseCode = originalBillingResult.responseCode
        if (!isSubscriptionPurchases && originResponseCode != BillingResponseCode.USER_CANCELED) {
            // queryPurchases suspends, while this runs on the listener path, so the lookup runs in
            // a new IO scope. This method returns at once, and that coroutine resumes the flow
            // later.
            CoroutineScope(Dispatchers.IO).launch {
                queryPurchases(BillingClient.ProductType.INAPP, false).onSuccess { purchases ->
                    val firstMatch = purchases.firstOrNull { requestProductId == it.products[0] }
                    when (firstMatch) {
                        null -> {
                            invokePurchaseUpdated(
                                GoogleStorePurchaseResult.Failure(
                                    GoogleStoreErrorConverter.convertCode(originalBillingResult,
                                    )
                                )
                            )
                        }

                        else -> {
                            // Any state other than PENDING is reported as already owned.
                            when (firstMatch.purchaseState) {
                                Purchase.PurchaseState.PENDING ->
                                    invokePurchaseUpdated(
                                        GoogleStorePurchaseResult.Pending(
                                            firstMatch
                                        )
                                    )

                                else ->
                                    invokePurchaseUpdated(
                                        GoogleStorePurchaseResult.AlreadyOwned(
                                            firstMatch
                                        )
                                    )
                            }
                        }
                    }
                }.onFailure { e ->
                    NUIStoreLog.e(
                        Store.VENDOR, "Failed dispatchPendingStateItemAlreadyOwned(queryPurchases()).",
                        mapOf(
                            NUIStoreLog.StoreFeatureKey.StoreError to (e as NUIStoreError).toString(),
                        )
                    )
                    // When the lookup itself fails, the flow gets the original billing error, not
                    // the lookup error.
                    invokePurchaseUpdated(
                        GoogleStorePurchaseResult.Failure(
                            GoogleStoreErrorConverter.convertCode(originalBillingResult
                            )
                        )
                    )
                }
            }
            return
        }

        // Subscriptions and user cancels go straight to a Failure built from the original code.
        invokePurchaseUpdated(
            GoogleStorePurchaseResult.Failure(
                GoogleStoreErrorConverter.convertCode(originalBillingResult
                )
            )
        )
    }

    /**
     * Single exit for purchase results. It does nothing when no flow is waiting. Otherwise it
     * clears the continuation and request ids before resuming, so a late or repeated callback
     * cannot resume twice and the next flow starts with empty fields.
     */
    private fun invokePurchaseUpdated(result: GoogleStorePurchaseResult) {
        val continuation = purchaseResponseContinuation
        if (continuation == null) {
            return
        }

        purchaseResponseContinuation = null
        requestProductId = null
        requestStampId = null

        continuation.safeResume(result)
    }

    /**
     * Treats an update as out of app when no flow is waiting, when the list is empty, or when the
     * first purchase's first product differs from requestProductId. A non-empty profile id that
     * differs from requestStampId counts too. For example, a flow for product A with profile X
     * that receives a purchase of A with no profile id still counts as in app.
     */
    private fun isOutOfAppPurchases(
        purchases: List<Purchase>?,
        continuation: CancellableContinuation<GoogleStorePurchaseResult>?
    ): Boolean {
        if (continuation == null) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:true, continuation:null, purchases:${purchases.orEmpty()}",
            )
            return true
        }

        if (purchases.isNullOrEmpty()) {
            NUIStoreLog.i(
                Store.VENDOR, "isOutOfAppPurchases:true, purchases:null or empty"
            )
            return true
        }

        // Only the first purchase is checked, and the rest of the list shares its verdict.
        val productId = purchases[0].products[0]
        val profileId = purchases[0].accountIdentifiers?.obfuscatedProfileId
        if (productId != requestProductId) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:true, pid not equals. requestProductId:$requestProductId, productId:$productId"
            )
            return true
        }
        if (!profileId.isNullOrEmpty() && profileId != requestStampId) {
            NUIStoreLog.i(
                Store.VENDOR,
                "isOutOfAppPurchases:true, stampId not equals. requestStampId:$requestStampId, profileId:$profileId"
            )
            return true
        }

        return false
    }

    /**
     * Recursive step: takes one type from the queue, queries all ids with that type, appends the
     * details found and recurses until the queue is empty. Any non-OK response stops the walk and
     * returns failure, so details already collected are dropped.
     */
    private suspend fun queryProductDetails(
        requestProductTypes: Queue<String>,
        productIds: List<String>,
        productDetails: MutableList<ProductDetails>
    ): Result<List<ProductDetails>> {
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()

        if (requestProductTypes.isEmpty()) {
            return Result.success(productDetails)
        }

        // poll returns null only on an empty queue, which was checked above; the elvis just keeps
        // the type non-null.
        val type = requestProductTypes.poll() ?: return Result.success(productDetails)

        val products = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type)
                .build()
        }

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        val result = withContext(Dispatchers.IO) {
            billingClient.queryProductDetailsAsyncCompat(params)
        }

        val billingResult = result.billingResult
        val detailsList = result.productDetailsList
        // Ids the store did not return are only logged and do not make the call fail.
        val unfetchedProductList = result.unfetchedProductList

        if (billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "ProductDetailsResponse($type) - Got an error.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString()),
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(billingResult,
                )
            )
        }

        NUIStoreLog.dd("Response from Query ProductDetails($type). productDetailsList: $detailsList")
        NUIStoreLog.dd("Response from Query ProductDetails($type). unfetchedProductList: $unfetchedProductList")

        productDetails.addAll(detailsList)
        return queryProductDetails(requestProductTypes, productIds, productDetails)
    }

    /**
     * An OK result either goes to the out-of-app callback or resumes the flow according to the
     * first purchase's state; any other code goes through handlePurchasesError. An empty OK list
     * never reaches the state switch, because isOutOfAppPurchases treats an empty list as out of
     * app.
     */
    private fun updatePurchases(billingResult: BillingResult, purchases: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingResponseCode.OK) {
            if (isOutOfAppPurchases(purchases, purchaseResponseContinuation)) {
                NUIStoreLog.d(
                    Store.VENDOR, "onPurchasesUpdated() - Out Of App Purchases."
                )
                // Only PURCHASED items are passed on, and the list is discarded when no callback
                // is set.
                outOfAppPurchasesCallback?.onPurchaseUpdated(
                    purchases = filterGrantEntitlementOnPurchases(
                        purchases
                    )
                )
                return
            }

            if (!purchases.isNullOrEmpty()) {
                NUIStoreLog.dd("purchases item size:${purchases.size}")
                val purchase = purchases[0]
                val purchaseState = purchase.purchaseState
                when (purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        NUIStoreLog.v("onPurchasesUpdated() - Successful purchase.")
                        invokePurchaseUpdated(GoogleStorePurchaseResult.Success(purchase))
                    }

                    Purchase.PurchaseState.PENDING -> {
                        NUIStoreLog.v("onPurchasesUpdated() - the purchase is in a PENDING state.")
                        invokePurchaseUpdated(GoogleStorePurchaseResult.Pending(purchase))
                    }

                    else -> {
                        NUIStoreLog.i(
                            Store.VENDOR,
                            "onPurchasesUpdated() - the purchase is in a unhandled state. state:$purchaseState"
                        )
                        invokePurchaseUpdated(GoogleStorePurchaseResult.Unhandled(purchase))
                    }
                }
            }
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            NUIStoreLog.v("onPurchasesUpdated() - User canceled the purchase.")
            handlePurchasesError(billingResult)
        } else {
            NUIStoreLog.e(
                Store.VENDOR, "onPurchasesUpdated() - Got an error.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString())
            )
            handlePurchasesError(billingResult)
        }
    }

    /**
     * Acknowledges by token on the IO dispatcher; any non-OK code returns the converted error.
     */
    suspend fun acknowledgePurchase(purchaseToken: String): Result<Unit> {
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()

        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        val result = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(params = params)
        }
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR,
                "Acknowledge async got an error.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to result.toString()),
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(result
                )
            )
        }

        NUIStoreLog.dd("Acknowledge async successful.")
        return Result.success(Unit)
    }

    /**
     * Consumes by token and returns the token the library reports, falling back to the given token
     * when that is null.
     */
    suspend fun consume(purchaseToken: String): Result<String> {
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()

        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(params = params)
        }
        val secureToken = consumeResult.purchaseToken ?: purchaseToken

        if (consumeResult.billingResult.responseCode != BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR, "Consume async got an error.",
                mapOf(
                    NUIStoreLog.StoreFeatureKey.StoreError to consumeResult.billingResult.toString(),
                )
            )
            return Result.failure(
                GoogleStoreErrorConverter.convertCode(consumeResult.billingResult
                )
            )
        }

        NUIStoreLog.dd("Consume async successful.")
        return Result.success(secureToken)
    }

    /**
     * Resumes a waiting purchase with a generic error first, so the caller of initiatePurchaseFlow
     * does not stay suspended. Then it ends the connection and drops the cached config.
     */
    fun destroy() {
        NUIStoreLog.dd("Destroying the Billing Client.")
        if (purchaseResponseContinuation != null) {
            invokePurchaseUpdated(
                GoogleStorePurchaseResult.Failure(
                    NUIStoreErrors.googleStoreError(
                        code = NUIGoogleStoreErrorCodeConstants.Error,
                        message = "In destroy, finished abnormally.",
                    )
                )
            )
        }
        if (this::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        billingConfig = null
    }

    /**
     * Suspends until onPurchasesUpdated or destroy resumes it. Subscriptions use the offer token
     * of the first offer, the same offer NUIGoogleStoreSubscriptionProduct reads prices from. A
     * subscription without offers returns NotAvailableSubscriptionOffer without launching
     * anything.
     */
    suspend fun initiatePurchaseFlow(
        activity: Activity,
        productDetails: ProductDetails,
        obfuscatedAccountId: String?,
        obfuscatedProfileId: String?
    ): GoogleStorePurchaseResult {
        if (!isReady) {
            return GoogleStorePurchaseResult.Failure(notInitializedError)
        }

        updateBillingConfig()

        NUIStoreLog.dd("Launching in-app purchase flow.")
        val productDetailsParamsList: BillingFlowParams.ProductDetailsParams
        // Must be set before the flow starts, because handlePurchasesError reads it when the
        // result arrives.
        isSubscriptionPurchases =
            BillingClient.ProductType.SUBS == productDetails.productType
        productDetailsParamsList = if (isSubscriptionPurchases) {
            val subscriptionOfferDetails = productDetails.subscriptionOfferDetails
            if (subscriptionOfferDetails == null || subscriptionOfferDetails.isEmpty()) {
                NUIStoreLog.e(Store.VENDOR, "unknown problem. can't request purchase flow.")
                return GoogleStorePurchaseResult.NotAvailableSubscriptionOffer
            }

            val selectedOfferToken = subscriptionOfferDetails[0].offerToken
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).setOfferToken(selectedOfferToken).build()
        } else {
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).build()
        }

        val flowParamsBuilder = BillingFlowParams.newBuilder()
        flowParamsBuilder.setProductDetailsParamsList(Collections.singletonList(productDetailsParamsList))
        flowParamsBuilder.setIsOfferPersonalized(true)
        // Empty ids are not sent. The profile id is also kept in requestStampId, so that the
        // result can be matched against it.
        if (!obfuscatedAccountId.isNullOrEmpty()) {
            flowParamsBuilder.setObfuscatedAccountId(obfuscatedAccountId)
        }
        if (!obfuscatedProfileId.isNullOrEmpty()) {
            flowParamsBuilder.setObfuscatedProfileId(obfuscatedProfileId)
            requestStampId = obfuscatedProfileId
        }
        // requestStampId stays null when no profile id is given, and a purchase that carries a
        // profile id is then treated as out of app.
        requestProductId = productDetails.productId

        // The continuation is stored before launchBillingFlow, so a listener callback triggered by
        // the launch finds it.
        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            billingClient.launchBillingFlow(activity, flowParamsBuilder.build())
        }
    }

    /**
     * Requires the client to exist, to report ready and to be CONNECTED; the billing calls check
     * this first.
     */
    val isReady: Boolean
        get() {
            return this::billingClient.isInitialized && billingClient.isReady &&
                connectionState == BillingClient.ConnectionState.CONNECTED
        }

    /**
     * Queries every id under each supported type and merges the results; each call gets its own
     * queue and list.
     */
    suspend fun queryProductDetails(productIds: List<String>): Result<List<ProductDetails>> {
        val types = getSupportedProductType()
        val allProductDetails = mutableListOf<ProductDetails>()
        return queryProductDetails(
            requestProductTypes = types,
            productIds = productIds,
            productDetails = allProductDetails
        )
    }

    /**
     * Queries one product type. filterGranted keeps only PURCHASED items, while false also returns
     * pending ones, which handlePurchasesError relies on.
     */
    suspend fun queryPurchases(
        productType: String,
        filterGranted: Boolean,
    ): Result<List<Purchase>> {
        if (!isReady) return Result.failure(notInitializedError)
        updateBillingConfig()

        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()

        val purchasesResult = withContext(Dispatchers.IO) {
            billingClient.queryPurchasesAsync(params = params)
        }
        NUIStoreLog.dd("Response from Query Purchases form ProductType($productType)")

        val billingResult = purchasesResult.billingResult
        val purchaseList = purchasesResult.purchasesList
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            NUIStoreLog.e(
                Store.VENDOR,
                "Querying purchases($productType) got an error.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to billingResult.toString()),
            )
            val errorResult = GoogleStoreErrorConverter.convertCode(billingResult
            )
            return Result.failure(errorResult)
        }

        NUIStoreLog.dd("Querying purchases successful.")
        return if (filterGranted) {
            Result.success(
                filterGrantEntitlementOnPurchases(
                    purchases = purchaseList,
                )
            )
        } else {
            Result.success(purchaseList)
        }
    }

    /**
     * Collects granted purchases across all supported types; the first type that fails makes the
     * whole call fail.
     */
    suspend fun queryPurchases(): Result<List<Purchase>> {
        val allPurchases = mutableListOf<Purchase>()
        val requestTypeProduct = getSupportedProductType()
        return queryPurchases(requestTypeProduct, allPurchases)
    }

    private suspend fun queryPurchases(
        requestProductTypes: Queue<String>,
        purchaseList: MutableList<Purchase>,
    ): Result<List<Purchase>> {
        if (requestProductTypes.isEmpty()) return Result.success(purchaseList)

        val type = requestProductTypes.poll() ?: return Result.success(purchaseList)
        val purchasesResult = queryPurchases(productType = type, filterGranted = true)

        // The return inside onFailure exits queryPurchases, so getOrThrow below only runs on
        // success.
        purchasesResult.onFailure { e ->
            NUIStoreLog.dd("Failed response from Query Purchases($type)")
            return Result.failure(e)
        }

        val purchases = purchasesResult.getOrThrow()
        NUIStoreLog.dd("Success response from Query Purchases($type). purchases: $purchases")
        if (purchases.isNotEmpty()) {
            purchaseList.addAll(purchases)
        }

        return queryPurchases(requestProductTypes, purchaseList)
    }

    /**
     * The config refresh runs in the background and is not awaited, so updatePurchases runs at
     * once on the listener's thread.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        CoroutineScope(Dispatchers.IO).launch {
            updateBillingConfig()
        }
        updatePurchases(billingResult, purchases)
    }

    /**
     * Receives purchases that no waiting flow claims; while it is null, those purchases are only
     * logged.
     */
    private var outOfAppPurchasesCallback: OutOfAppPurchasesCallback? = null

    fun setOutOfAppPurchasesCallback(outOfAppPurchasesCallback: OutOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback
    }

    interface OutOfAppPurchasesCallback {
        fun onPurchaseUpdated(purchases: List<Purchase>)
    }

    /**
     * Creates a new client on each call, with pending one-time purchases and automatic
     * reconnection enabled, and suspends until setup finishes. On success the caller resumes and
     * the config is fetched in the background. On failure the caller gets the converted error and
     * destroy runs.
     */
    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Billing Client.")
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams
                    .newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .enableAutoServiceReconnection()
            .build()

        return suspendCancellableCoroutine { continuation ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        NUIStoreLog.dd("Setup successful.")
                        continuation.safeResume(Result.success(Unit))
                        CoroutineScope(Dispatchers.IO).launch {
                            updateBillingConfig()
                        }
                    } else {
                        NUIStoreLog.dd("Setup finished. billingResult: $billingResult")
                        continuation.safeResume(Result.failure(GoogleStoreErrorConverter.convertCode(billingResult))
                        )
                        destroy()
                    }
                }

                // Only logged; nothing in this listener reconnects.
                override fun onBillingServiceDisconnected() {
                    NUIStoreLog.dd("Service disconnected.")
                }
            })
        }
    }

    /**
     * Suspends until the library answers and always resumes. The previous config is kept when the
     * answer is not OK or holds no config, so a failed refresh never fails the calling operation.
     */
    suspend fun updateBillingConfig() {
        suspendCancellableCoroutine { continuation ->
            val params = GetBillingConfigParams.newBuilder().build()
            billingClient.getBillingConfigAsync(
                params,
                object : BillingConfigResponseListener {
                    override fun onBillingConfigResponse(
                        billingResult: BillingResult,
                        config: BillingConfig?
                    ) {
                        if (billingResult.responseCode == BillingResponseCode.OK && config != null) {
                            billingConfig = config
                        }
                        continuation.resume(Unit)
                    }
                }
            )
        }
    }
}

/**
 * Turns the callback-based product details query into a suspend call that returns the result code
 * and both lists together.
 */
internal suspend fun BillingClient.queryProductDetailsAsyncCompat(
    params: QueryProductDetailsParams,
): QueryProductDetailsResultWrapper = suspendCancellableCoroutine { continuation ->
    queryProductDetailsAsync(params) { billingResult, result ->
        continuation.safeResume(
            QueryProductDetailsResultWrapper(
                billingResult = billingResult,
                productDetailsList = result.productDetailsList,
                unfetchedProductList = result.unfetchedProductList
            )
        )
    }
}
