package com.callalin.platform.ui.store.vendor.samsung

import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import org.json.JSONObject

/**
 * A Galaxy Store payment. It is consumed by its purchase id, and the stamp id was sent as the
 * obfuscated profile id.
 */
internal data class NUISamsungStorePurchase(
    val original: PurchaseVo,
) : NUIVendorPurchase {
    override val productId: String = original.itemId.orEmpty()
    override val quantity: Int = 1
    override val productType: NUIProductType =
        if (original.isConsumable) NUIProductType.Consumable else NUIProductType.NonConsumable
    override val purchaseData: String
        get() = JSONObject().apply {
            put("order_id", original.orderId.orEmpty())
            put("product_id", productId)
            put("purchase_id", original.purchaseId.orEmpty())
            put("quantity", quantity)
        }.base64EncodeStr()
    override val vendorToken: String = original.purchaseId.orEmpty()
    override val restoreToken: String = original.obfuscatedProfileId.orEmpty()
}
