package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import org.json.JSONObject

internal data class NUIGoogleStorePurchase(
    val type: String,
    val original: Purchase,
): NUIVendorPurchase, NUIVendorSubscription {
    private val packageName: String = original.packageName
    private val purchaseTime: Long = original.purchaseTime
    private val purchaseState: Int = original.purchaseState
    private val originalJson: String = original.originalJson
    private val signature: String = original.signature
    private val isSubscription = type == BillingClient.ProductType.SUBS

    /**
     * Only the first product ID of the purchase is kept.
     */
    override val productId: String = original.products[0] ?: ""
    override val quantity: Int = original.quantity
    override val originalId: String = original.purchaseToken
    override val isAcknowledged: Boolean = original.isAcknowledged
    override val isAutoRenewing: Boolean = original.isAutoRenewing
    val orderId: String = original.orderId ?: ""
    override val productType: NUIProductType
        get() = if (isSubscription) NUIProductType.AutoRenewable else NUIProductType.Consumable
    /**
     * Rebuilt on each access; for order "A", product "p" and quantity 2 it encodes
     * {"order_id":"A","product_id":"p","receipt":originalJson,"quantity":2}.
     */
    override val purchaseData: String
        get() = JSONObject().apply {
            put("order_id", orderId)
            put("product_id", productId)
            put("receipt", originalJson)
            put("quantity", quantity)
        }.base64EncodeStr()
    override val vendorToken: String = original.purchaseToken
    override val restoreToken: String
        get() = obfuscatedProfileId ?: kotlin.runCatching {
            JSONObject(original.developerPayload.base64DecodeStr()).run {
                if (has("stamp_id")) {
                    return getString("stamp_id")
                }
                if (has("subscription_id")) {
                    return getString("subscription_id")
                }
            }
        }.onFailure {
            NUIStoreLog.e(Store.VENDOR, "In getStampIdFromDeveloperPayload, exception:${it}")
        }.let { "" }

    val obfuscatedAccountId
        get() = original.accountIdentifiers?.obfuscatedAccountId

    val obfuscatedProfileId
        get() = original.accountIdentifiers?.obfuscatedProfileId
}
