/*
 * Holds the result code and both lists from one product details query, so a single suspend call
 * can return them together.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.UnfetchedProduct

data class QueryProductDetailsResultWrapper(
    val billingResult: BillingResult,
    val productDetailsList: List<ProductDetails>,
    val unfetchedProductList: List<UnfetchedProduct>,
)
