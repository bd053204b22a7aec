package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.PurchaseData
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import org.json.JSONObject

/**
 * A OneStore purchase. The stamp server verifies the receipt with its signature and the store
 * info, so all three go into purchaseData; the stamp id was sent as the developer payload.
 */
internal data class NUIOneStorePurchase(
    val original: PurchaseData,
    val storeInfo: String,
) : NUIVendorPurchase {
    val orderId: String = original.orderId.orEmpty()
    override val productId: String = original.productId.orEmpty()
    override val quantity: Int = original.quantity
    override val productType: NUIProductType = NUIProductType.Consumable
    override val purchaseData: String
        get() = JSONObject().apply {
            put("order_id", orderId)
            put("product_id", productId)
            put("receipt", original.originalJson)
            put("signature", original.signature)
            put("store_info", storeInfo)
            put("quantity", quantity)
        }.base64EncodeStr()
    override val vendorToken: String = original.purchaseToken.orEmpty()
    override val restoreToken: String = original.developerPayload.orEmpty()
}
