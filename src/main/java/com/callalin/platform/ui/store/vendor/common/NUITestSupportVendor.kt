package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/**
 * Test-only vendor hooks. simulateOutOfAppPayment reports its outcome as a plain Boolean rather
 * than a Result.
 */
internal interface NUITestSupportVendor {
    /**
     * The SDK clears the transactions.
     */
    suspend fun clearTransactions()

    /**
     * The SDK performs an out-of-app payment test.
     * @param productId The ID of the out-of-app product.
     */
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean
}
