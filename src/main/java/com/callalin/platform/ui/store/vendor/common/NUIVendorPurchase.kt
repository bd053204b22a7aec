package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

/**
 * A purchase as the vendor reports it. purchaseData is the base64 JSON sent to the stamp server,
 * vendorToken consumes or acknowledges it, and restoreToken names the stamp it was issued for.
 */
internal interface NUIVendorPurchase {
    val productId: String
    val quantity: Int
    val productType: NUIProductType
    val purchaseData: String
    val vendorToken: String
    val restoreToken: String
}
