/*
 * Wraps a bare product ID as a NUIVendorProduct that reports itself invalid, with Unknown type,
 * empty texts, zero price micros and no currency.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

internal data class NUIVendorInvalidProduct(
    override val id: String
): NUIVendorProduct {
    override val valid: Boolean = false
    override val type: NUIProductType = NUIProductType.Unknown
    override val localizedTitle: String = ""
    override val localizedDescription: String = ""
    override val localizedPrice: String = ""
    override val priceAmountMicros: Long = 0L
    override val priceCurrencyCode: String = ""
}
