package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import com.callalin.core_ktx.core.extensions.safeResume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Turns the callback query into a suspend call. The BillingResult comes back inside the wrapper
 * rather than being thrown, so callers must check its responseCode.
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
