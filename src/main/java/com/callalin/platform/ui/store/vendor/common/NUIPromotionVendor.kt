package com.callalin.platform.ui.store.vendor.common

internal interface NUIPromotionVendor {
    fun getPromotionType(purchase: NUIVendorPurchase): PromotionType?
}
