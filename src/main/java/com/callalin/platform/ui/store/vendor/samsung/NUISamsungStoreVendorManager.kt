/*
 * Adapts the Samsung Galaxy Store in-app purchase helper to the shared vendor interface.
 * initialize creates the helper and opens its service connection, and each later store call first
 * checks isReadyVendor and fails with the not-initialized error until then. Helper failures are
 * passed back unchanged, except that queryPurchases turns a failed query into an empty success.
 * purchaseProduct leaves the purchase unconsumed, so the caller consumes it later through
 * consumePurchase. The test-support methods share the same readiness check, and dispose releases
 * the helper only if one was created.
 */
package com.callalin.platform.ui.store.vendor.samsung

import android.app.Activity
import android.content.Context
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIMarketType
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorInvalidProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.samsung.client.SamsungStoreIAPHelper
import com.samsung.android.sdk.iap.lib.constants.HelperConstants

/**
 * Samsung Galaxy Store에서 인앱 결제(IAP)를 관리하는 클래스
 */
internal class NUISamsungStoreVendorManager: NUIVendor, NUITestSupportVendor {
    /**
     * Assigned only in initialize. isReadyVendor and dispose check isInitialized first, so calling
     * them before initialize does not throw UninitializedPropertyAccessException.
     */
    private lateinit var iapClientHelper: SamsungStoreIAPHelper

    override val marketType = NUIMarketType.Samsung.rawValue

    override val name: String = "Samsung(Galaxy)Store"

    /**
     * No store lookup happens here; the getter returns a constant.
     */
    override val countryCode: String
        get() = ""

    /**
     * Map.toString gives text of the form {vendorIAPVersion=<helper version>}.
     */
    override val internalInfo: String
        get() = mapOf("vendorIAPVersion" to HelperConstants.HELPER_VERSION).toString()

    private val notInitializedFailureReason = "SamsungStoreIAPHelper is not ready. Try initialize()."
    /**
     * Carries the same text as notInitializedFailureReason. The Result-returning methods use this
     * error, while the test-support methods only log the plain string.
     */
    private val notInitializedError = NUIStoreErrors.vendorNotInitializedError("SamsungStoreIAPHelper is not ready. Try initialize().")

    /**
     * An already-ready vendor returns success without building a new helper. Otherwise a fresh
     * helper is created, and the connection result is returned as-is.
     */
    override suspend fun initialize(context: Context): Result<Unit> {
        if (isReadyVendor) {
            return Result.success(Unit)
        }

        NUIStoreLog.dd("samsung-store iap sdk version: [${HelperConstants.HELPER_VERSION}]")

        NUIStoreLog.dd("[initialize] Process initialize, context:$context")
        iapClientHelper = SamsungStoreIAPHelper()
        return iapClientHelper.startServiceConnection(context)
    }
    /**
     * Being ready needs both conditions: the helper has been assigned, and it reports itself
     * ready.
     */
    override val isReadyVendor: Boolean
        get() = ::iapClientHelper.isInitialized && iapClientHelper.isReady()

    override val isNotReadyVendor: Boolean
        get() = !isReadyVendor

    override suspend fun checkPurchasableProduct(productId: String): Result<NUISamsungStoreProduct> {
        NUIStoreLog.dd("[checkPurchasableProduct] productId:${productId}")

        // 1. 벤더 초기화 확인
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // The id is trimmed before the check, so whitespace-only ids such as "  " are rejected
        // along with "".
        if (productId.trim().isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "In checkPurchasableProduct, productId parameter is invalid. productId:${productId}")
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError("In checkPurchasableProduct, productId parameter is invalid. productId:${productId}")
            )
        }

        // 2. 스토어에 등록된 상품 정보 조회
        val result = iapClientHelper.getProductsDetailsAsync(productId)
            .onSuccess { NUIStoreLog.dd("In checkPurchasableProduct, Finished queryProductDetails.") }
            .onFailure { return Result.failure(it) }.getOrThrow()

        // 3. 조회한 상품 중 요청된 상품만 반환
        val purchasableProductDetails = result.firstOrNull { it.itemId == productId }
            ?: return Result.failure(NUIStoreErrors.vendorUnregisteredProductError()) // 스토어에 등록되지 않음

        // The onFailure lambda above is inline, so its return exits this whole function and
        // getOrThrow runs only on success. The helper may return several entries. Only the one
        // whose itemId equals productId exactly is kept, and if none matches the
        // unregistered-product error is returned instead.
        return Result.success(NUISamsungStoreProduct(purchasableProductDetails))
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String?,
        encryptedUserId: String?
    ): Result<NUISamsungStorePurchase> {
        NUIStoreLog.dd("[purchaseProduct] productId:${productId} quantity:${quantity} payload:${payload} activity:${activity}")

        // 1. 벤더 초기화 확인
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        if (productId.trim().isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "In purchaseProduct, productId parameter is invalid. productId:${productId}")
            return Result.failure(
                NUIStoreErrors.vendorEmptyProductIdentifiersError("In purchaseProduct, productId parameter is invalid. productId:${productId}")
            )
        }

        // 2. 상품 구매 프로세스 시작
        val purchaseResult = iapClientHelper.startPaymentFlow(
            productId,
            encryptedUserId,
            payload
        ).onSuccess {
            NUIStoreLog.dd("In purchaseProduct, onPayment(Vendor Purchase) successful.")
        }.onFailure {
            // This returns the helper's failure from purchaseProduct itself, so the getOrThrow
            // that follows never throws.
            return Result.failure(it)
        }.getOrThrow()

        // Consume하지 않음
        return Result.success(NUISamsungStorePurchase(purchaseResult))
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        NUIStoreLog.dd("[consumePurchase] consumeToken:${consumeToken}")
        // 1. 벤더 초기화 확인
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // Only an empty token is rejected here. Unlike the productId checks, nothing is trimmed,
        // so " " passes through to the helper.
        if (consumeToken.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "In consumePurchase, consumeToken parameter is invalid.")
            return Result.failure(
                NUIStoreErrors.vendorParameterInvalidError("In consumePurchase, consumeToken parameter is invalid.")
            )
        }

        // On success the helper's result is dropped and Unit is returned; on failure its error is
        // returned as-is.
        iapClientHelper.consume(consumeToken)
            .onSuccess {
                NUIStoreLog.dd("In consumePurchase, Finished consume.")
            }
            .onFailure {
                return Result.failure(it)
            }

        return Result.success(Unit)
    }

    override suspend fun queryPurchases(): Result<List<NUISamsungStoreOwnedPurchase>> {
        NUIStoreLog.dd("[queryPurchases]")
        // 1. 벤더 초기화 확인
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // 2. 구매 정보 조회 (실패 시 빈 목록 반환)
        val result = iapClientHelper.queryPurchases()
            .onSuccess { NUIStoreLog.dd("In queryPurchases, Query purchases was successful.") }
            .onFailure { return Result.success(emptyList()) }
            .getOrThrow()

        // A failed query has already returned an empty list as success at this point, so callers
        // cannot tell "no purchases" apart from "query failed".
        return Result.success(result.map { NUISamsungStoreOwnedPurchase(it) })
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        NUIStoreLog.dd("[requestProducts] productIds:${productIds}")
        // 1. 벤더 초기화 확인
        if (isNotReadyVendor) {
            return Result.failure(notInitializedError)
        }

        // 2. 상품 식별자 배열 유효성 검증
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.vendorEmptyProductIdentifiersError("productIds is empty."))
        }

        // All ids go out in one request as a comma-joined string, e.g. ["a","b"] becomes "a,b".
        val result = iapClientHelper.getProductsDetailsAsync(productIds.joinToString(","))
            .onSuccess {
                NUIStoreLog.dd("In requestProducts, Finished getProductsDetails(count:${productIds.size})." +
                    " ProductDetails result list count:${it.size}")
            }
            .onFailure { return Result.failure(it) }
            .getOrThrow()

        // After the loop this list holds only the requested ids that the store did not return. For
        // example, a request for [a,b,c] that gets details for a and c leaves [b].
        val validProducts = productIds.toMutableList()
        // removeAll drops every copy of a returned id, so a request like [a,a] with a found yields
        // no invalid entries.
        val validProductDetails = result.map {
            // 유효한 상품은 리스트에서 제외 -> 제외된 상품이 유효하지 않은 상품임
            validProducts.removeAll { productId -> productId == it.itemId }

            NUISamsungStoreProduct(it)
        }
        val invalidVendorProducts = validProducts.map { NUIVendorInvalidProduct(it) }

        // The store-returned products come first, in the store's order, followed by the unmatched
        // ids in request order. For the [a,b,c] example the result is [product a, product c,
        // invalid b].
        return Result.success(validProductDetails + invalidVendorProducts)
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity,
        productId: String,
        isPromotion: Boolean
    ): Boolean {
        NUIStoreLog.dd("[TestSupport] call simulateOutOfAppPayment().")

        // The readiness check only decides whether an error is logged; both paths return false.
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR,
                "[TestSupport] In simulateOutOfAppPayment, Failed simulateOutOfAppPayment. $notInitializedFailureReason"
            )
            return false
        }

        return false
    }

    override suspend fun clearTransactions() {
        NUIStoreLog.dd("[TestSupport] call clearTransactions().")
        if (isNotReadyVendor) {
            NUIStoreLog.e(Store.VENDOR,
                "[TestSupport] In clearTransactions, Failed clearTransactions. $notInitializedFailureReason")
            return
        }

        // A failed query ends the method silently. Each owned purchase is then consumed by its
        // purchaseId, and a failed consume is skipped without stopping the loop.
        val consumableProducts = iapClientHelper.queryPurchases()
            .getOrNull() ?: return

        // 조회된 모든 구매 항목 소비
        NUIStoreLog.dd("[TestSupport] In clearTransactions, Consuming ${(consumableProducts).size} order.")
        (consumableProducts).forEach { purchase ->
            iapClientHelper.consume(purchase.purchaseId).onSuccess {
                NUIStoreLog.dd("[TestSupport] In clearTransactions, Consumed. purchase: ${purchase}")
            }
        }
    }

    override fun dispose() {
        NUIStoreLog.dd("[dispose] NUISamsungStoreVendorManager")
        // Nothing is released if initialize never ran. The field is not cleared afterwards, so
        // isReadyVendor then depends on what the destroyed helper's isReady reports.
        if (!::iapClientHelper.isInitialized) {
            return
        }
        iapClientHelper.destroy()
    }
}
