/*
 * Turns the callback-based Samsung IAP `IapHelper` calls for product lookup, payment, owned-item
 * queries and consumption into suspend functions that return `Result`. `startServiceConnection`
 * must run first: it sets the one shared `iapHelper`, and every suspend method returns
 * `notInitializedError` until it has. Each suspend method suspends until the SDK callback fires,
 * then resumes with success on error code 0. Other codes become failures through
 * `SamsungStoreErrorConverter`. The code adds its own filtering: products not requested, owned
 * items that are not consumable, and consumes that return an empty list.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.samsung.android.sdk.iap.lib.constants.HelperDefine
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo
import com.samsung.android.sdk.iap.lib.vo.ErrorVo
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class SamsungStoreIAPHelper {

    /**
     * Passed to `getOwnedList` in `queryPurchases` and shown in log messages; the other requests
     * do not use it.
     */
    private val productType = "item"
    /**
     * Applied to the helper in `startServiceConnection` before any request is made.
     */
    private val IAP_MODE: HelperDefine.OperationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION
    /**
     * Built once and returned by every suspend method whenever `isReady` is false.
     */
    private val notInitializedError: NUIStoreError =
        NUIStoreErrors.vendorNotInitializedError("IAPHelper is not ready. Try startServiceConnection().")

    /**
     * Assigned only in `startServiceConnection`; calling that again replaces the instance.
     */
    private lateinit var iapHelper: IapHelper

    init {
        NUIStoreLog.dd("Create SamsungStore IAP Helper.")
    }

    /**
     * Returns the purchase if it is consumable, otherwise null.
     */
    private fun handlePurchase(purchase: OwnedProductVo): OwnedProductVo? {
        // Logs every owned product, consumable or not, before the filter below.
        NUIStoreLog.d(
            Store.VENDOR, "Got a verified.",
            mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to purchase.toString())
        )
        // Returning null makes `mapNotNull` in `queryPurchases` drop the item; for example, three
        // owned products with one consumable yield a one-element list.
        return when (purchase.isConsumable) {
            true -> {
                purchase
            }

            else -> {
                null
            }
        }
    }

    /**
     * SDK destroying.
     */
    fun destroy() {
        // Only logs; `iapHelper` stays assigned, so `isReady` still returns true afterwards.
        NUIStoreLog.dd("Destroying the IAP Client.")
    }

    /**
     * Check if the client is prepared or not.
     */
    fun isReady(): Boolean {
        // False until the first `startServiceConnection`; nothing shown resets it.
        return ::iapHelper.isInitialized
    }

    /**
     * Samsung IAP SDK. You need to start service connect for using the Samsung IAP SDK.
     */
    fun startServiceConnection(context: Context): Result<Unit> {
        // The operation mode is set on the instance before it is stored, so later requests use it.
        iapHelper = IapHelper.getInstance(context).apply {
            setOperationMode(IAP_MODE)
        }

        // Has no failure path; any exception from `getInstance` propagates instead of becoming a
        // failed `Result`.
        return Result.success(Unit)
    }

    /**
     * Gets the list of products prepared for sale.
     */
    suspend fun getProductsDetailsAsync(productIds: String): Result<List<ProductVo>> {
        return when {
            // Returns at once without suspending or calling the SDK.
            !isReady() -> Result.failure(notInitializedError)
            else -> {
                // The coroutine stays suspended until the SDK invokes the lambda; each branch
                // resumes it exactly once.
                suspendCancellableCoroutine { continuation ->
                    iapHelper.getProductsDetails(productIds) { errorVo: ErrorVo, productIdList: ArrayList<ProductVo> ->
                        when (errorVo.errorCode) {
                            // 정상 상태.
                            0 -> {
                                NUIStoreLog.dd("Response from Get ProductDetails($productType). productList: ${productIdList.map { "ProductVo(${it.dump()})" }}")

                                // Keep only the products whose ids appear in the requested ids.
                                continuation.resume(Result.success(productIdList.filter { productIds.contains(it.itemId) }))
                            }

                            // 그 외가 모두 에러 처리..
                            else -> {
                                NUIStoreLog.e(
                                    Store.VENDOR, "Get ProductDetails Response($productType) - Got an error",
                                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVo.dump())
                                )
                                // Any nonzero code, not just known ones, is handed to the
                                // converter.
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVo)))
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Start payment flow for purchase product.
     */
    suspend fun startPaymentFlow(
        productId: String,
        obfuscatedAccountId: String?,
        obfuscatedProfileId: String?,
    ): Result<PurchaseVo> {
        return when {
            !isReady() -> Result.failure(notInitializedError)
            else -> {
                // Account and profile ids are passed through unchanged, including null.
                suspendCancellableCoroutine { continuation ->
                    iapHelper.startPayment(productId, obfuscatedAccountId, obfuscatedProfileId) { errorVo: ErrorVo, purchaseVo: PurchaseVo? ->
                        when (errorVo.errorCode) {
                            // 별도의 에러 없이 purchase 개체가 정상적으로 넘어 오면 해당 response
                            0 -> {
                                NUIStoreLog.d(
                                    Store.VENDOR,
                                    "Response from Get Start Payment.",
                                    mapOf(
                                        NUIStoreLog.StoreFeatureKey.StoreVendorTransaction to (purchaseVo?.dump()
                                            ?: "null")
                                    )
                                )

                                // A code of 0 with no purchase object is reported as a user-cancel
                                // error, with a note marking the null case.
                                purchaseVo?.let {
                                    NUIStoreLog.v("Start Payment Response - Successful purchase.")

                                    continuation.resume(Result.success(it))
                                } ?: run {
                                    continuation.resume(
                                        Result.failure(
                                            NUIStoreErrors.vendorPurchaseUserCancelError(
                                                additionalLog = "_purchaseVo is null."
                                            )
                                        )
                                    )
                                }
                            }

                            // 유저가 직접 구매 캔슬을 했을때.
                            1 -> {
                                NUIStoreLog.v("Start Payment Response - User canceled the purchase.")
                                // Code 1 gets the same converted failure as other codes; only the
                                // log call and level differ.
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVo)))
                            }

                            // 그 외 에러처리.
                            else -> {
                                NUIStoreLog.e(
                                    Store.VENDOR, "Start Payment Response - Got an error.",
                                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVo.dump())
                                )
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVo)))
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Gets the list of purchased items to handle.
     */
    suspend fun queryPurchases(): Result<List<OwnedProductVo>> {
        return when {
            !isReady() -> Result.failure(notInitializedError)
            else -> {
                suspendCancellableCoroutine { continuation ->
                    iapHelper.getOwnedList(productType) { errorVo: ErrorVo, purchaseList: ArrayList<OwnedProductVo> ->
                        when (errorVo.errorCode) {
                            // 정상 상태.
                            0 -> {
                                NUIStoreLog.dd("Querying purchases successful.")

                                // Applies the consumable filter, so the success list can be empty
                                // even when items are owned.
                                val validPurchaseList = purchaseList.mapNotNull {
                                    handlePurchase(it)
                                }

                                // Purchase List Return;
                                continuation.resume(Result.success(validPurchaseList))
                            }

                            // 에러처리.
                            else -> {
                                NUIStoreLog.e(
                                    Store.VENDOR, "Querying purchases($productType) got an error.",
                                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVo.dump())
                                )
                                // The caller receives no partial list on error, only the converted
                                // failure.
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVo)))
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Customer app notifies Samsung IAP server that it has successfully
     * provided in-game items after receiving a payment result.
     */
    suspend fun consume(purchaseId: String): Result<Unit> {
        return when {
            !isReady() -> Result.failure(notInitializedError)
            else -> {
                // `purchaseId` is sent as given; the returned list tells whether anything was
                // consumed.
                suspendCancellableCoroutine { continuation ->
                    iapHelper.consumePurchasedItems(purchaseId) { errorVo: ErrorVo, consumedList: ArrayList<ConsumeVo> ->
                        when (errorVo.errorCode) {
                            0 -> {
                                // Code 0 with nothing consumed is reported as a not-owned failure
                                // rather than success.
                                if (consumedList.isEmpty()) {
                                    NUIStoreLog.e(Store.VENDOR, "In consume, purchase object not exist. Already consumed.")

                                    continuation.resume(Result.failure(NUIStoreErrors.vendorItemNotOwnedError("_consumeList is null or empty")))
                                } else {
                                    NUIStoreLog.dd("Consume async successful.")
                                    // A non-empty list counts as success without checking its
                                    // entries against `purchaseId`.
                                    continuation.resume(Result.success(Unit))
                                }
                            }

                            else -> {
                                NUIStoreLog.e(
                                    Store.VENDOR, "Consume async got an error.",
                                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to errorVo.dump())
                                )
                                // Nonzero codes are converted and reported the same way as in the
                                // other methods.
                                continuation.resume(Result.failure(SamsungStoreErrorConverter.convertCode(errorVo)))
                            }
                        }
                    }
                }
            }
        }
    }

}
