package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.ProductDetail
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

/**
 * A OneStore in-app product. OneStore products are consumed like Google's, so every one is
 * reported as Consumable.
 */
internal data class NUIOneStoreProduct(
    val original: ProductDetail,
) : NUIVendorProduct {
    override val id: String = original.productId
    override val valid: Boolean = true
    override val type: NUIProductType = NUIProductType.Consumable
    override val localizedTitle: String = original.title.orEmpty()
    override val localizedDescription: String = ""
    override val localizedPrice: String = original.price.orEmpty()
    override val priceAmountMicros: Long = original.priceAmountMicros?.toLongOrNull() ?: 0L
    override val priceCurrencyCode: String = original.priceCurrencyCode.orEmpty()
}
