/*
 * Lists the product kinds with their raw string codes and maps each kind to a billing transaction
 * type.
 */
package com.callalin.platform.ui.store.model

enum class NUIProductType(val rawValue : String) {
    Unknown("unknown"),
    Consumable("consumable"),
    NonConsumable("nonConsumable"),
    NonRenewable("nonRenewable"),
    AutoRenewable("autoRenewable");

    /**
     * Only AutoRenewable maps to Subscription; every other kind, Unknown included, maps to
     * Purchase.
     */
    fun getTransactionType(): NUIBillingTransactionType {
        // Subscription 판단
        // 자동 갱신 기간 Auto Renewable
        if (this == AutoRenewable) {
            return NUIBillingTransactionType.Subscription
        }
        return NUIBillingTransactionType.Purchase
    }
}
