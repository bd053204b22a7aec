/*
 * Restores the logged-in user's store transactions: run picks a context, requires a valid session,
 * initializes the store client, then has a billing handler restore with the session's user id and
 * the client's system type. Delivery version 1 returns the list without an error; otherwise a
 * summary error is logged and returned.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus

internal class RestoreAction(
    private val activity: Activity?,
    private val impl: NUIStoreClientImpl,
    private val params: NUIRestoreParams
) {
    /**
     * Restore Product
     *
     * @return Restored transaction gotten from Market.
     */
    suspend fun run(): Pair<NUIStoreError?, List<NUIStoreTransaction>> {
        // Falls back to the application context when no activity is given; both may be null.
        val context = activity?.applicationContext
            ?: NXPApplicationManager.getInstance().getApplicationContext()

        // The session is checked before the null-context check, so this error may be built without
        // a context.
        val session = NXToySessionManager.getInstance().getValidSession()
            ?: return Pair(
                NUIStoreLocalizedErrors(context).invalidUser("not logged in user."),
                emptyList()
            )

        if (context == null) {
            return Pair(
                NUIStoreLocalizedErrors(null).billingInvalidParameter("context is null."),
                emptyList()
            )
        }

        // A failed initialize yields an empty list through getOrDefault; exceptions thrown by
        // restore inside map are not caught.
        val transactions = impl.initialize(context)
            .map {
                val handler = NUIBillingHandler()

                val transactions = handler.restore(
                    activity = activity,
                    params = params.copy(
                        userId = session.userId,
                        systemType = impl.systemType
                    )
                )

                // Cleared only after initialize succeeded and restore returned.
                impl.needRestore = false

                transactions
            }
            .getOrDefault(emptyList())

        if (impl.deliveryVersion == 1) {
            return Pair(null, transactions)
        }

        // Only subscriptions with PaymentCompleted and purchases with Finished count as delivered;
        // every other type and status pair is failed.
        val failedTransactions = transactions.filterNot {
            val finished = Pair(NUIBillingTransactionType.Subscription, NUIStoreTransactionFinalStatus.PaymentCompleted)
            val purchased = Pair(NUIBillingTransactionType.Purchase, NUIStoreTransactionFinalStatus.Finished)
            when (Pair(it.type, it.status)) {
                finished -> true
                purchased -> true
                else -> false
            }
        }

        val totalCount = transactions.size
        val failedCount = failedTransactions.size

        val message = "total transaction count:$totalCount, failed count:${failedCount}"

        val localizedError = NUIStoreLocalizedErrors(context)
        // The empty check must come first, since zero of zero would also match failedCount ==
        // totalCount. E.g. 5 total: 5 failed is a delivery error, 2 is partial, 0 is success.
        val error = when {
            transactions.isEmpty() -> localizedError.billingRestoreEmptyTransactions(message)
            failedCount == totalCount -> localizedError.billingRestoreDeliveryError(message)
            failedCount != 0 -> localizedError.billingRestorePartialDeliveryError(message)
            else -> localizedError.billingDeliverySuccess()
        }

        // Logged for every outcome, including success.
        impl.sendNXLogForResult("restore_result", error)

        return Pair(error, transactions)
    }
}
