/*
 * Delivers queued transactions one by one through stamp-restore orders and returns those to
 * report. run pops the queue head, processes it, then branches on its delivery status. Any status
 * besides Refund or Finished force-stops everything left. The passed queue is consumed in place.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import java.util.LinkedList

internal class NUIBillingDeliverer(
    private val untreatedTransactions: LinkedList<NUIStoreMutableTransaction>
) {
    /**
     * Never cleared, so repeated runs on one instance accumulate results here.
     */
    private val resultTransactions = mutableListOf<NUIStoreMutableTransaction>()

    suspend fun start(): List<NUIStoreMutableTransaction> = run()

    suspend fun run(): List<NUIStoreMutableTransaction> {
        if (untreatedTransactions.isEmpty()) {
            return resultTransactions
        }

        val transaction = untreatedTransactions.pop()
        NUIOrder(transaction, NUIOrder.RequestAPIType.StampRestore)
            .process { NUIOrderStateFactory.getDeliveryList(transaction) }

        when (transaction.deliveryStatus) {
            // Refunded transactions are dropped: queue [A, B] with A Refund and B Finished returns
            // [B].
            NXPStampStatus.Refund -> return run()
            NXPStampStatus.Finished -> {
                resultTransactions.add(transaction)
                return run()
            }

            else -> {
                // Delivery did not finish: stop the remaining transactions with a force-stop error
                resultTransactions.add(transaction)
                // forEach leaves items queued for addAll below. Example: [A, B, C], A Finished, B
                // failing gives [A, B, C], C processed with the force-stop error.
                untreatedTransactions.forEach {
                    val order = NUIOrder(it, NUIOrder.RequestAPIType.StampRestore)
                    val innerFinalError = NUIStoreErrors.innerCheckDeliveryForceStopError(
                        "Tracker deactivated. please try again later.",
                        transaction.error
                    )
                    order.process { NUIOrderStateFactory.getDeliveryList(it, innerFinalError) }
                }
                resultTransactions.addAll(untreatedTransactions)
                return resultTransactions
            }
        }
    }

}
