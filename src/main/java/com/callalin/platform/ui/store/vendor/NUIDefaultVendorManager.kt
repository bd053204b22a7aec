/*
 * Stands in for a store vendor when none could be set up. It reports itself not ready and exposes
 * empty market, country and info strings. Every suspend operation, including initialize, answers
 * with a failure that wraps the error this object was built with. Callers get that cause through
 * the Result rather than as an exception, and dispose only logs because nothing is held.
 */
package com.callalin.platform.ui.store.vendor

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase

/**
 * reasonError becomes the throwable of each vendor-not-initialized failure, so the original cause
 * stays attached for callers.
 */
internal class NUIDefaultVendorManager(private val reasonError: NUIStoreError) : NUIVendor {
    override val isReadyVendor: Boolean = false
    override val isNotReadyVendor: Boolean
        get() = !isReadyVendor
    override val name = "DefaultVendor"

    override val marketType = ""

    override val countryCode = ""

    override val internalInfo: String = ""

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(throwable = reasonError))
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(throwable = reasonError))
    }

    override suspend fun initialize(context: Context): Result<Unit> {
        // Even initialize fails, so this vendor can never become ready, and isReadyVendor stays a
        // fixed false.
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(throwable = reasonError))
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(throwable = reasonError))
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(throwable = reasonError))
    }

    override suspend fun purchaseProduct(activity: Activity, productId: String, quantity: Int, payload: String?, encryptedUserId: String?): Result<NUIVendorPurchase> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(throwable = reasonError))
    }

    override fun dispose() {
        NUIStoreLog.dd("[dispose]")
    }
}
