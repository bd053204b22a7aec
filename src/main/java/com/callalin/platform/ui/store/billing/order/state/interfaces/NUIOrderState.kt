/*
 * One order-processing state: its transaction status, the mutable transaction it acts on and a
 * suspending step.
 */
package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal interface NUIOrderState {
    /**
     * Defaults to the implementing class's simple name.
     */
    val stateName: String
        get() = this.javaClass.simpleName
    val status: NUIStoreTransactionStatus
    val transaction: NUIStoreMutableTransaction
    suspend fun process()
}
