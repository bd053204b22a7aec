/*
 * Restores one-time purchases and, when the current vendor supports subscriptions, subscriptions
 * too. It returns both in one list with purchases first. Each path creates transactions from the
 * params, resolves them through a common helper, and finishes with the helper's delivery
 * completion. The purchase path adds a delivery step between resolving and completion.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.platform.ui.store.billing.restore.NUICommonRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUIPurchaseRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUISubscriptionRestoreHelper
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

internal class NUIBillingRestore(
    val params: NUIRestoreParams
) {
    private suspend fun restorePurchaseTransactions(): List<NUIStoreMutableTransaction> {
        val purchaseHelper = NUIPurchaseRestoreHelper(params)
        val commonRestoreHelper = NUICommonRestoreHelper()

        // Order matters here. delivery() takes no arguments and is called on the same helper that
        // created the transactions. Its result, not the full list, is what deliveryCompletion
        // receives.
        val transactions = purchaseHelper.createTransactions()
        // toMutableList gives the resolver a new list holding the same transaction objects, so
        // changes made to those objects still reach the later steps.
        commonRestoreHelper.resolveTransactions(transactions.toMutableList())
        val completedDeliveryTransactions = purchaseHelper.delivery()
        return purchaseHelper.deliveryCompletion(completedDeliveryTransactions)
    }

    private suspend fun restoreSubscriptionTransactions(): List<NUIStoreMutableTransaction> {
        val subscriptionHelper = NUISubscriptionRestoreHelper(params)
        val commonRestoreHelper = NUICommonRestoreHelper()

        val transactions = subscriptionHelper.createTransactions()
        // 이미 활성화된 구독의 연동은 건너뜀
        subscriptionHelper.skipSubscriptionLinkWhenActivated(transactions)
        commonRestoreHelper.resolveTransactions(transactions.toMutableList())
        // There is no delivery step for subscriptions, so every created transaction goes straight
        // to completion.
        return subscriptionHelper.deliveryCompletion(transactions)
    }

    internal suspend fun restoreAll(): List<NUIStoreMutableTransaction> {
        val resultTransactions = mutableListOf<NUIStoreMutableTransaction>()
        // The vendor is read once, before either restore runs.
        val vendor = NUIVendorHolder.get.vendor

        val purchaseTransactions = restorePurchaseTransactions()
        resultTransactions.addAll(purchaseTransactions)

        // Subscription restore runs only when the vendor implements NUISubscriptionVendor.
        // Otherwise the result holds purchase transactions alone.
        if (vendor is NUISubscriptionVendor) {
            val subscriptionTransactions = restoreSubscriptionTransactions()
            resultTransactions.addAll(subscriptionTransactions)
        }

        return resultTransactions
    }
}
