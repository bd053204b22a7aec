package com.callalin.platform.ui.store.model

/**
 * rawValue is the value of NXToyBillingTransaction.State the game sees.
 */
enum class NUIStoreTransactionFinalStatus(val rawValue: Int) {
    Unknown(-1),
    Failed(0),
    PaymentCompleted(1),
    Finished(2)
}
