/*
 * Drives one store order through an ordered series of state objects, using a handler built from
 * the transaction and the request type. process runs a vendor check only while the transaction is
 * still Initialized, then runs the caller's states in order. Any throwable stops the run and sends
 * a fail state through the same handler. The error is stored on the transaction only when it is a
 * store error.
 */
package com.callalin.platform.ui.store.billing.order

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandler
import com.callalin.platform.ui.store.billing.order.process.NUIOrderStateHandlerFactory
import com.callalin.platform.ui.store.billing.order.state.FailState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class NUIOrder(
    private val transaction: NUIStoreMutableTransaction,
    requestAPIType: RequestAPIType,
) {
    /**
     * rawValue is the string handed to the handler factory; for example, Restore passes "restore".
     */
    internal enum class RequestAPIType(val rawValue: String) {
        Purchase("purchase"),
        Restore("restore"),
        StampRestore("stamp_restore")
    }

    private val stateHandler: NUIOrderStateHandler = NUIOrderStateHandlerFactory.create(transaction, requestAPIType.rawValue)


    /**
     * state management.
     */
    suspend fun process(stateList: () -> List<NUIOrderState>) {
        try {
            // A transaction that has already moved past Initialized skips this check, such as a
            // restore resuming from VendorPurchased.
            if (transaction.status == NUIStoreTransactionStatus.Initialized) {
                stateHandler.process(VendorCheckState(transaction))
            }

            // The list is built only after the vendor check, so a factory that reads
            // transaction.status sees any status that check set.
            val stateList = stateList()
            // An empty list, such as getPaymentList with no products, becomes a billing error and
            // takes the fail path.
            if (stateList.isEmpty()) {
                throw NUIStoreErrors.billingUnknownOrderStateError()
            }

            // States run strictly in list order, and the first one that throws skips all later
            // ones.
            for (state in stateList) {
                stateHandler.process(state)
            }
        } catch (error: Throwable) {
            // Other throwables are only logged, so transaction.error keeps whatever value it had
            // before.
            if (error is NUIStoreError) {
                transaction.error = error
            } else {
                NUIStoreLog.e(Store.BILLING, "error is not store error. error:$error")
            }

            stateHandler.processFail(FailState(transaction))
        }

        // The catch does not rethrow, so this is logged after both success and failure, unless
        // processFail itself throws.
        NUIStoreLog.dd("order completed.")
    }
}
