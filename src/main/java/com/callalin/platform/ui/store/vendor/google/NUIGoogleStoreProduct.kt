/*
 * Adapts a Play Billing ProductDetails into NUIVendorProduct, taking ID, name and description
 * straight from it and all price fields from its one-time purchase offer.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

internal data class NUIGoogleStoreProduct(
    val original: ProductDetails,
): NUIVendorProduct {
    private val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails? = original.oneTimePurchaseOfferDetails

    override val id: String = original.productId
    override val valid: Boolean = true
    /**
     * Every wrapped product is reported valid and Consumable, whatever its Play product type.
     */
    override val type: NUIProductType = NUIProductType.Consumable
    override val localizedTitle: String = original.name
    override val localizedDescription: String = original.description
    /**
     * With no one-time offer, price text and currency become empty and micros become 0.
     */
    override val localizedPrice: String = oneTimePurchaseOfferDetails?.formattedPrice ?: ""
    override val priceAmountMicros: Long = oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
    override val priceCurrencyCode: String = oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""

}
