/*
 * Checks whether the purchased item was delivered by asking NUIBillingDeliveryTracker for the
 * stamp's status, and turns every outcome other than Finished into a thrown error. It needs a
 * non-empty stampId on the shared transaction, which IssueState sets. It records the returned
 * status on transaction.deliveryStatus before deciding. A forceError passed in is thrown before
 * any check, so a caller can route an already known error through this state.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

// 상품 지급 체크
internal class DeliveryCheckState(
    override val transaction: NUIStoreMutableTransaction,
    val forceError: NUIStoreError? = null
) : NUIOrderState {
    override val status = NUIStoreTransactionStatus.Finished

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check delivery status at stamp.")

        // The forced error skips the stampId check and the tracker call entirely.
        if (forceError != null) {
            throw forceError
        }

        val stampId = transaction.stampId
        if (stampId.isEmpty()) {
            NUIStoreLog.e(Store.BILLING, "[delivery check - failed] Parameter is invalid. stampId:${stampId}",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()))
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:${stampId}")
        }

        val (newStampStatus, newStampError) = NUIBillingDeliveryTracker(stampId).start()
        // Stored before the when, so the transaction keeps the tracker's status even when a branch
        // below throws.
        transaction.deliveryStatus = newStampStatus

        when (newStampStatus) {
            NXPStampStatus.Finished -> {
                NUIStoreLog.dd("finished transaction.")
            }
            // A refund counts as a failure and gets a generic unknown error naming the status.
            NXPStampStatus.Refund -> {
                NUIStoreLog.dd("refunded transaction.")
                throw NUIStoreErrors.unknownError("Refunded transaction. stampStatus:${newStampStatus}")
            }
            else -> {
                NUIStoreLog.dd("failed transaction.")
                // A non-finished status with no error from the tracker still fails, with an
                // unknown error built from the status.
                if (newStampError == null) {
                    throw NUIStoreErrors.unknownError("Unable to check error. stampStatus:${newStampStatus}")
                } else {
                    throw newStampError
                }
            }
        }
    }
}
