package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

/**
 * A transaction as it is handed out of the store: its final status, products, stamp and error.
 */
data class NUIStoreTransaction(
    val status: NUIStoreTransactionFinalStatus,
    val products: List<NUIPurchaseProduct>,
    val type: NUIBillingTransactionType = NUIBillingTransactionType.Purchase,
    val stampId: String = "",
    val stampToken: String = "",
    val servicePayload: String = "",
    val error: NUIStoreError? = null
)
