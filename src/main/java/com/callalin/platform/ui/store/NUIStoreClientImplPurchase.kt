/*
 * Runs a store purchase and returns a pair: the error to show, and the transaction record. A
 * missing session or a failed initialize yields a Failed transaction that carries the requested
 * products. Otherwise NUIBillingHandler does the purchase with clientImpl as its view delegate.
 * With deliveryVersion 1, the transaction's own error is passed through as is. With any other
 * version, known codes are mapped to localized errors and the result is logged.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus

internal suspend fun purchase(
    activity: Activity,
    clientImpl: NUIStoreClientImpl,
    params: NUIPurchaseParams,
): Pair<NUIStoreError?, NUIStoreTransaction> {
    val context: Context = activity.applicationContext
    val session = NXToySessionManager.getInstance().getValidSession()
        ?: run {
            val error = NUIStoreLocalizedErrors(context).invalidUser(
                failureReason = "not logged in user.",
            )
            // This early return skips logging for every deliveryVersion.
            return error to NUIStoreTransaction(
                status = NUIStoreTransactionFinalStatus.Failed,
                products = params.products,
                error = error,
            )
        }

    return clientImpl.initialize(context).map {
        // userId and systemType from the caller are overwritten with the session user and the
        // client's system type.
        NUIBillingHandler().purchase(
            activity = activity,
            params = params.copy(
                userId = session.userId,
                systemType = clientImpl.systemType,
            ),
            viewDelegate = clientImpl,
        )
    }.getOrElse {
        NUIStoreTransaction(
            status = NUIStoreTransactionFinalStatus.Failed,
            products = params.products,
            error = it as NUIStoreError,
        )
    }.run {
        // Version 1 returns the raw error, possibly null, with no mapping and no log.
        if (clientImpl.deliveryVersion == 1) {
            error to this
        } else {
            // The mapped value replaces only the first element of the pair. The transaction's own
            // error field stays the raw one.
            error?.let { error ->
                when (error.code) {
                    // User cancel is the only mapping that forwards the raw failureReason.
                    NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue -> {
                        NUIStoreLocalizedErrors(context).vendorPurchaseUserCancelError(
                            failureReason = error.failureReason,
                            error = error,
                        )
                    }
                    NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue -> {
                        NUIStoreLocalizedErrors(context).vendorItemNotConsumedError(
                            error = error,
                        )
                    }
                    NUIGoogleStoreErrorCodeConstants.PurchasePendingTransaction.rawValue -> {
                        NUIStoreLocalizedErrors(context).googlePurchasePendingTransactionError(
                            error = error,
                        )
                    }
                    // These three codes become one generic delivery error that wraps the original.
                    NXPStoreErrorCodeConstants.ExceedRetry.rawValue,
                    NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue,
                    NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue,
                    -> {
                        NUIStoreLocalizedErrors(context).billingPaymentDeliveryError(
                            error = error,
                        )
                    }
                    NXPStampErrorCodeConstants.NfdsPaymentBlock.rawValue -> {
                        NUIStoreLocalizedErrors(context).stampNFDSPaymentBlockError(
                            error = error,
                        )
                    }
                    else -> {
                        error
                    }
                }
            }.let { error ->
                error ?: run {
                    // With no error, success depends on the type and status together. Purchase
                    // with Finished gives billingDeliverySuccess. Purchase with PaymentCompleted
                    // falls through to unknownError.
                    when (type to status) {
                        (NUIBillingTransactionType.Subscription to NUIStoreTransactionFinalStatus.PaymentCompleted),
                        (NUIBillingTransactionType.Purchase to NUIStoreTransactionFinalStatus.Finished),
                        -> {
                            NUIStoreLocalizedErrors(context).billingDeliverySuccess()
                        }
                        else -> {
                            NUIStoreErrors.unknownError(
                                "Internal Logic Error. Error cannot be nil.",
                            )
                        }
                    }
                }
            }.also {
                // The mapped result is logged, then paired with the unchanged transaction, which
                // is the receiver of run.
                clientImpl.sendNXLogForResult("purchase_result", it)
            } to this
        }
    }
}
