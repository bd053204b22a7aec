package com.callalin.platform.ui.store.vendor.samsung

import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

/**
 * A Galaxy Store item; consumable items and the others are told apart by the item itself.
 */
internal data class NUISamsungStoreProduct(
    val original: ProductVo,
) : NUIVendorProduct {
    override val id: String = original.itemId.orEmpty()
    override val valid: Boolean = true
    override val type: NUIProductType =
        if (original.isConsumable) NUIProductType.Consumable else NUIProductType.NonConsumable
    override val localizedTitle: String = original.itemName.orEmpty()
    override val localizedDescription: String = original.itemDesc.orEmpty()
    override val localizedPrice: String = original.itemPriceString.orEmpty()
    override val priceAmountMicros: Long = (original.itemPrice * 1_000_000).toLong()
    override val priceCurrencyCode: String = original.currencyCode.orEmpty()
}
