/*
 * Final step for a failed order: it makes sure the shared transaction carries an error and then
 * reports it. If nothing has set transaction.error, it fills in billingInvalidFailStateError, so a
 * failed transaction never ends without an error. isFailState lets callers test a state's kind
 * without naming the class.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

//작업: fail 의 경우 구매실패 처리. 트래킹 로그
internal class FailState(override val transaction: NUIStoreMutableTransaction) : NUIOrderState {
    override val status: NUIStoreTransactionStatus get() = NUIStoreTransactionStatus.Failed

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Failure during processing.")
        if (transaction.error == null) {
            NUIStoreLog.dd("[Billing] in FailState, unknown issue.")
            transaction.error = NUIStoreErrors.billingInvalidFailStateError()
        }
        transaction.error?.let {
            // The user-cancel code is left out of error logging, so a user backing out is not
            // logged as a failure.
            if (it.code != NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue) {
                NUIStoreLog.e(Store.BILLING, "Failure during processing. code:${it.code}, message:${it.errorDescription}",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()))
            }
        }
    }
}

internal fun NUIOrderState.isFailState(): Boolean {
    return this is FailState
}
