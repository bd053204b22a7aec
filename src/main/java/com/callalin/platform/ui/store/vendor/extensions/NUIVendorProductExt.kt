/*
 * Converts any vendor product into the store-layer NUIStoreProduct model. It always copies the
 * shared identity, text and price fields, and copies subscription period and introductory offer
 * only when the product is a NUIVendorSubscriptionProduct.
 */
package com.callalin.platform.ui.store.vendor.extensions

import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

internal fun NUIVendorProduct.toStoreProduct(): NUIStoreProduct {
    // The as? cast yields null for a non-subscription product, so the elvis branch builds the
    // model without the two subscription arguments, leaving them at their constructor defaults.
    return (this as? NUIVendorSubscriptionProduct)?.let {
        NUIStoreProduct(
            productId = id,
            isValid = valid,
            productType = type,
            localizedTitle = localizedTitle,
            localizedDescription = localizedDescription,
            localizedPrice = localizedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode,
            subscriptionPeriod = it.subscriptionPeriod,
            subscriptionIntroductory = it.subscriptionIntroductory
        )
    } ?: NUIStoreProduct(
        productId = id,
        isValid = valid,
        productType = type,
        localizedTitle = localizedTitle,
        localizedDescription = localizedDescription,
        localizedPrice = localizedPrice,
        priceAmountMicros = priceAmountMicros,
        priceCurrencyCode = priceCurrencyCode
    )
}
