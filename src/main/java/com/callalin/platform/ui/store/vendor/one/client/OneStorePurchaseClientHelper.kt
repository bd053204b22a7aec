/*
 * Wraps the IAP SDK's PurchaseClient in suspend functions that each return a Result, turning
 * listener callbacks into coroutine resumptions with suspendCancellableCoroutine.
 * startServiceConnection must run first: it builds the client with this object as the purchases
 * listener and the license key as the public key. Until isReady() reports a created, ready,
 * connected client, every purchase, query and consume call returns notInitializedError at once.
 * Purchases take a split path: launchPurchaseFlow parks its continuation in
 * purchaseResponseContinuation, and the SDK later calls onPurchasesUpdated, which resumes it
 * through invokePurchaseUpdated. Only purchases that pass handlePurchase reach callers, and
 * destroy ends the connection and drops any parked continuation.
 */
package com.callalin.platform.ui.store.vendor.one.client

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.ConsumeListener
import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsListener
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.gaa.sdk.iap.PurchasesUpdatedListener
import com.gaa.sdk.iap.QueryPurchasesListener
import com.gaa.sdk.iap.StoreInfoListener
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The instance is the client's PurchasesUpdatedListener, and a single field holds the continuation
 * of the purchase that is waiting for its result.
 */
class OneStorePurchaseClientHelper(private val licenseKey: String) :
    PurchasesUpdatedListener {

    /**
     * The same product type string goes to the purchase flow, the product-details query and
     * queryPurchasesAsync.
     */
    private val productType = "inapp"
    /**
     * Set by launchPurchaseFlow and cleared by invokePurchaseUpdated before it resumes, or by
     * destroy. Null means no purchase is waiting, so an update that arrives then is logged but
     * resumes nothing.
     */
    private var purchaseResponseContinuation: CancellableContinuation<Result<PurchaseData>>? = null
    /**
     * Assigned only in startServiceConnection. isReady, getConnectionState and destroy check
     * isInitialized before reading it.
     */
    private lateinit var purchaseClient: PurchaseClient

    init {
        NUIStoreLog.dd("Create OneStore Purchase Helper.")
    }

    suspend fun startServiceConnection(context: Context): Result<Unit> {
        NUIStoreLog.dd("Creating Purchase Client.")

        // Each call builds a new client. Registering this helper as the listener routes purchase
        // results to onPurchasesUpdated.
        purchaseClient = PurchaseClient.newBuilder(context)
            .setListener(this)
            .setBase64PublicKey(licenseKey)
            .build()

        // Suspends until onSetupFinished reports, so the caller gets either success or the
        // converted setup error.
        return suspendCancellableCoroutine { continuation ->
            purchaseClient.startConnection(object : PurchaseClientStateListener {
                override fun onSetupFinished(iapResult: IapResult) {
                    if (iapResult.isSuccess) {
                        "Setup successful.".also { NUIStoreLog.dd(it) }
                        continuation.safeResume(Result.success(Unit))
                    } else {
                        "Setup finished. iapResult: $iapResult".also { NUIStoreLog.dd(it) }
                        continuation.safeResume(
                            Result.failure(OneStoreErrorConverter.convertCode(iapResult))
                        )

                        // After the failure is reported, destroy() ends the connection and clears
                        // any parked purchase continuation.
                        destroy()
                    }
                }

                // Disconnection is only logged: it resumes nothing and leaves purchaseClient
                // assigned.
                override fun onServiceDisconnected() {
                    "Service disconnected.".also { NUIStoreLog.dd(it) }
                }
            })
        }
    }

    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        quantity: Int,
        developerPayload: String?,
        gameUserId: String?
    ): Result<PurchaseData> {
        // Returns before building params or touching purchaseResponseContinuation, so an unready
        // client never parks a purchase.
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        val purchaseFlowParamsBuilder = PurchaseFlowParams.newBuilder()
            .also { builder ->
                builder.setProductId(productId)
                builder.setProductName("")
                builder.setProductType(productType)
                builder.setPromotionApplicable(true)

                // Null and empty values are both skipped and leave the builder's default, for the
                // payload here and the game user id below.
                if (!developerPayload.isNullOrEmpty()) {
                    builder.setDeveloperPayload(developerPayload)
                }

                if (!gameUserId.isNullOrEmpty()) {
                    builder.setGameUserId(gameUserId)
                }

                // The quantity is set only above 1. A value of 1, 0 or a negative number leaves
                // the builder's default quantity.
                if (quantity > 1) {
                    builder.setQuantity(quantity)
                }
            }

        // The result arrives through onPurchasesUpdated().
        return suspendCancellableCoroutine { continuation ->
            purchaseResponseContinuation = continuation
            // The continuation is stored before the flow launches, so the listener callback always
            // finds it in place.
            purchaseClient.launchPurchaseFlow(activity, purchaseFlowParamsBuilder.build())
        }
    }

    // region Listener

    override fun onPurchasesUpdated(iapResult: IapResult, purchaseDataList: List<PurchaseData>?) {
        // Only the first entry of a successful list is used. For example, a list of two purchases
        // resolves the caller with the first and ignores the second. A success with a null or
        // empty list goes to the else branch and fails through the error converter.
        if (iapResult.isSuccess && !purchaseDataList.isNullOrEmpty()) {
            "onPurchasesUpdated() - Successful purchase.".also { NUIStoreLog.v(it) }
            purchaseDataList[0].run {
                // handlePurchase returns the purchase only in the purchased state. In any other
                // state the caller gets vendorUnhandledError naming that state.
                handlePurchase(this)
                    ?.also { invokePurchaseUpdated(Result.success(it)) }
                    ?: run {
                        invokePurchaseUpdated(
                            Result.failure(
                                NUIStoreErrors.vendorUnhandledError(
                                    "the purchase is in a unhandled state($purchaseState)."
                                )
                            )
                        )
                    }
            }
        } else {
            // A cancellation is logged at verbose level and any other code as an error. Both still
            // fail the waiting caller with the converted code.
            when (iapResult.responseCode) {
                // 1: the user canceled
                1 -> {
                    "onPurchasesUpdated() - User canceled the purchase.".also {
                        NUIStoreLog.v(it)
                    }
                }

                else -> {
                    NUIStoreLog.e(
                        Store.VENDOR, "onPurchasesUpdated() - Got an error", mapOf(
                            NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()
                        )
                    )
                }
            }

            invokePurchaseUpdated(
                Result.failure(OneStoreErrorConverter.convertCode(iapResult))
            )
        }
    }

    // endregion

    // region Purchase

    private fun invokePurchaseUpdated(result: Result<PurchaseData>) {
        // The field is read and cleared before the resume, so one update resumes the waiter once.
        // Duplicate or late updates return here without effect.
        val continuation: CancellableContinuation<Result<PurchaseData>> =
            purchaseResponseContinuation ?: return
        purchaseResponseContinuation = null
        continuation.safeResume(result)
    }

    // endregion

    // region Product, Purchase Record

    suspend fun queryProductDetails(productIdList: List<String>): Result<List<ProductDetail>?> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        // All requested ids go out in one request with the shared product type and come back in
        // one callback.
        val productDetailsParams = ProductDetailsParams.newBuilder()
            .setProductIdList(productIdList)
            .setProductType(productType)
            .build()

        return suspendCancellableCoroutine { continuation ->
            purchaseClient.queryProductDetailsAsync(productDetailsParams,
                object : ProductDetailsListener {
                    override fun onProductDetailsResponse(
                        iapResult: IapResult,
                        productDetails: List<ProductDetail>?
                    ) {
                        if (iapResult!!.isSuccess) {
                            productDetails.toString()
                                .let {
                                    NUIStoreLog.dd("Response from Query ProductDetails($productType). productDetails: $it")
                                }
                            // A success with a null list is passed on as Result.success(null).
                            continuation.resume(Result.success(productDetails))
                        } else {
                            NUIStoreLog.e(
                                Store.VENDOR,
                                "ProductDetailsResponse($productType) - Got an error.",
                                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString())
                            )

                            continuation.resume(
                                Result.failure(OneStoreErrorConverter.convertCode(iapResult))
                            )
                        }
                    }
                })
        }
    }

    suspend fun getStoreInfo(): Result<String?> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        return suspendCancellableCoroutine { continuation ->
            purchaseClient.getStoreInfoAsync(object : StoreInfoListener {
                override fun onStoreInfoResponse(iapResult: IapResult, storeInfo: String?) {
                    if (iapResult.isSuccess) {
                        "Get StoreInfo successful.".also {
                            NUIStoreLog.dd(it)
                        }

                        // storeInfo is passed through unchanged, including null.
                        continuation.resume(Result.success(storeInfo))
                    } else {
                        NUIStoreLog.e(
                            Store.VENDOR,
                            "Get StoreInfo got an error.",
                            mapOf(
                                NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()
                            )
                        )

                        continuation.resume(
                            Result.failure(OneStoreErrorConverter.convertCode(iapResult))
                        )
                    }
                }
            })
        }
    }

    suspend fun queryPurchases(): Result<List<PurchaseData>> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        return suspendCancellableCoroutine { continuation ->
            purchaseClient.queryPurchasesAsync(productType, object : QueryPurchasesListener {
                override fun onPurchasesResponse(
                    iapResult: IapResult,
                    purchaseDataList: List<PurchaseData>?
                ) {
                    if (iapResult.isSuccess) {
                        "Querying purchases successful.".also { NUIStoreLog.dd(it) }
                        val handledPurchaseList = mutableListOf<PurchaseData>()
                        // Purchases not in the purchased state are dropped. For example, three
                        // purchases with one in another state yield a list of two. On success the
                        // result is a list, never null.
                        purchaseDataList!!.forEach {
                            handlePurchase(it)?.also { purchaseData ->
                                handledPurchaseList.add(
                                    purchaseData
                                )
                            }
                        }

                        continuation.resume(Result.success(handledPurchaseList))
                    } else {
                        NUIStoreLog.e(
                            Store.VENDOR, "Querying purchases($productType) got an error.", mapOf(
                                NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()
                            )
                        )

                        continuation.resume(
                            Result.failure(OneStoreErrorConverter.convertCode(iapResult))
                        )
                    }
                }
            })
        }
    }

    suspend fun consume(purchase: PurchaseData): Result<PurchaseData?> {
        if (!isReady()) {
            return Result.failure(notInitializedError)
        }

        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseData(purchase)
            .build()

        return suspendCancellableCoroutine { continuation ->
            purchaseClient.consumeAsync(consumeParams, object : ConsumeListener {
                override fun onConsumeResponse(iapResult: IapResult, purchaseData: PurchaseData?) {
                    if (iapResult.isSuccess) {
                        "Consume async successful.".also { NUIStoreLog.dd(it) }
                        // The caller gets the purchase the SDK returns, which may be null, not the
                        // purchase passed in.
                        continuation.resume(Result.success(purchaseData))
                    } else {
                        NUIStoreLog.e(
                            Store.VENDOR, "Consume async got an error.", mapOf(
                                NUIStoreLog.StoreFeatureKey.StoreError to iapResult.toString()
                            )
                        )

                        continuation.resume(
                            Result.failure(OneStoreErrorConverter.convertCode(iapResult))
                        )
                    }
                }
            })
        }
    }

    // endregion

    // region Others

    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError(
        "PurchaseClient is not ready. Try startServiceConnection()."
    )

    /**
     * All three checks must hold. If any one fails, every guarded call returns
     * notInitializedError.
     */
    fun isReady(): Boolean {
        // 2: connected
        return ::purchaseClient.isInitialized && purchaseClient.isReady && getConnectionState() == 2
    }

    fun getConnectionState(): Int {
        // 0 (disconnected) until the client has been created
        return if (::purchaseClient.isInitialized) purchaseClient.connectionState else 0
    }

    private fun handlePurchase(purchase: PurchaseData): PurchaseData? {
        // Every purchase it inspects is logged before the state check.
        NUIStoreLog.d(
            Store.VENDOR,
            "Got a verified.",
            mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString())
        )

        // 0: purchased; any other state is not handled
        if (purchase.purchaseState == 0) {
            return purchase
        }

        return null
    }

    /**
     * Can run before startServiceConnection, because the isInitialized check skips endConnection
     * when no client was built. Clearing the continuation means a purchase update that arrives
     * later resumes nothing.
     */
    fun destroy() {
        "Destroying the Purchase Client.".also { NUIStoreLog.dd(it) }

        purchaseResponseContinuation = null
        if (::purchaseClient.isInitialized) {
            purchaseClient.endConnection()
        }
    }

    // endregion
}
