package com.callalin.platform.ui.store.vendor.samsung

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import org.json.JSONObject

/**
 * An item the user owns in the Galaxy Store, as the restore reads it.
 */
internal data class NUISamsungStoreOwnedPurchase(
    val original: OwnedProductVo,
) : NUIVendorPurchase {
    override val productId: String = original.itemId.orEmpty()
    override val quantity: Int = 1
    override val productType: NUIProductType =
        if (original.isConsumable) NUIProductType.Consumable else NUIProductType.NonConsumable
    override val purchaseData: String
        get() = JSONObject().apply {
            put("product_id", productId)
            put("purchase_id", original.purchaseId.orEmpty())
            put("quantity", quantity)
        }.base64EncodeStr()
    override val vendorToken: String = original.purchaseId.orEmpty()
    override val restoreToken: String = original.obfuscatedProfileId.orEmpty()
}
