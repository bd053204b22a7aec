/*
 * Builds the ordered state lists that NUIOrder.process runs for payment, restore and delivery.
 * Payment lists depend on the first product's type. Restore lists depend on the transaction type
 * and current status, so a restore resumes from the step the transaction last reached. Every
 * payment and restore list ends with VendorConsumeState, while delivery is a single check state.
 */
package com.callalin.platform.ui.store.billing.order

import android.app.Activity
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.DeliveryCheckState
import com.callalin.platform.ui.store.billing.order.state.IssueState
import com.callalin.platform.ui.store.billing.order.state.ProductInfoCheckState
import com.callalin.platform.ui.store.billing.order.state.PurchaseState
import com.callalin.platform.ui.store.billing.order.state.QuantityCheckState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionIssueState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionLinkState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.VendorConsumeState
import com.callalin.platform.ui.store.billing.order.state.VendorPurchaseState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class NUIOrderStateFactory {
    companion object {
        /**
         * Creates a list of NUIOrderState objects that are needed for the payment process.
         */
        fun getPaymentList(
            activity: Activity,
            transaction: NUIStoreMutableTransaction,
            viewDelegate: NUIStoreViewDelegate,
        ): List<NUIOrderState> {
            // Only the first product picks the flow; with no products the early return yields an
            // empty list, which NUIOrder.process treats as an unknown order state error. Any type
            // not matched below gets a product info check and a quantity check before the normal
            // issue and purchase steps, and only that branch uses viewDelegate.
            return when (transaction.products.firstOrNull()?.productType ?: return emptyList()) {
                // One-time products issue with the Normal type, buy through the vendor, record the
                // purchase with Normal delivery, then consume.
                NUIProductType.NonConsumable, NUIProductType.NonRenewable -> listOf(
                    IssueState(transaction, issueType = NXPStampIssueType.Normal),
                    VendorPurchaseState(transaction, activity = activity),
                    PurchaseState(transaction, deliveryType = NXPStampDeliveryType.Normal),
                    VendorConsumeState(transaction)
                )

                // Subscriptions replace the issue step with a subscription issue and the purchase
                // step with a subscription link step.
                NUIProductType.AutoRenewable -> listOf(
                    SubscriptionIssueState(transaction),
                    VendorPurchaseState(transaction, activity = activity),
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction)
                )

                else -> listOf(
                    ProductInfoCheckState(transaction),
                    QuantityCheckState(transaction, activity, viewDelegate),
                    IssueState(transaction, issueType = NXPStampIssueType.Normal),
                    VendorPurchaseState(transaction, activity = activity),
                    PurchaseState(transaction, deliveryType = NXPStampDeliveryType.Normal),
                    VendorConsumeState(transaction)
                )
            }
        }

        /**
         * Creates a list of NUIOrderState objects that are needed for the restore process.
         */
        fun getRestoreList(transaction: NUIStoreMutableTransaction): List<NUIOrderState> {
            // The restore path for every non-subscription transaction type.
            fun getPurchaseList(): List<NUIOrderState> {
                return when (transaction.status) {
                    // When the vendor purchase has already happened, only the Restore-type
                    // purchase record and the consume remain. Every other status restarts from a
                    // recovering vendor check and a Restore issue.
                    NUIStoreTransactionStatus.VendorPurchased -> listOf(
                        PurchaseState(transaction, deliveryType = NXPStampDeliveryType.Restore),
                        VendorConsumeState(transaction)
                    )

                    else -> listOf(
                        VendorCheckState(transaction, isRecover = true),
                        IssueState(transaction, issueType = NXPStampIssueType.Restore),
                        PurchaseState(transaction, deliveryType = NXPStampDeliveryType.Restore),
                        VendorConsumeState(transaction)
                    )
                }
            }

            // The remaining steps depend on status: VendorPurchased needs link and consume,
            // Purchased needs only consume, and any other status redoes the recovering check, the
            // Restore subscription issue and the link.
            fun getSubscriptionList(): List<NUIOrderState> {
                return when (transaction.status) {
                    NUIStoreTransactionStatus.VendorPurchased -> listOf(
                        SubscriptionLinkState(transaction),
                        VendorConsumeState(transaction)
                    )

                    NUIStoreTransactionStatus.Purchased -> listOf(
                        VendorConsumeState(transaction)
                    )

                    else -> listOf(
                        VendorCheckState(transaction, isRecover = true),
                        SubscriptionIssueState(transaction, issueType = NXPStampIssueType.Restore),
                        SubscriptionLinkState(transaction),
                        VendorConsumeState(transaction)
                    )
                }
            }

            // Only the Subscription type takes the subscription path, and every other type,
            // including ones added later, falls to the purchase list.
            return when (transaction.type) {
                NUIBillingTransactionType.Subscription -> getSubscriptionList()
                else -> getPurchaseList()
            }
        }

        /**
         * Creates a list of NUIOrderState objects that are needed for the delivery process.
         */
        fun getDeliveryList(
            transaction: NUIStoreMutableTransaction,
            forceError: NUIStoreError? = null
        ): List<NUIOrderState> {
            // forceError is passed unchanged to the single DeliveryCheckState and defaults to
            // null.
            return listOf(DeliveryCheckState(transaction, forceError))
        }
    }
}
