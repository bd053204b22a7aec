package com.callalin.platform.ui.store.model

/**
 * The states an order passes through, in order; Failed can follow any of them.
 */
enum class NUIStoreTransactionStatus {
    Initialized,
    RecoverInitialized,
    VendorChecked,
    ProductInfoChecked,
    QuantityChecked,
    Issued,
    VendorPurchased,
    Purchased,
    PaymentCompleted,
    Finished,
    Failed;

    /**
     * Only the end states have a final status of their own; every state on the way is Unknown.
     */
    fun toFinalStatus(): NUIStoreTransactionFinalStatus = when (this) {
        Failed -> NUIStoreTransactionFinalStatus.Failed
        PaymentCompleted -> NUIStoreTransactionFinalStatus.PaymentCompleted
        Finished -> NUIStoreTransactionFinalStatus.Finished
        else -> NUIStoreTransactionFinalStatus.Unknown
    }
}
