/*
 * Contract for running order state steps against one shared mutable transaction, with separate
 * entry points for normal and fail states.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal interface NUIOrderStateHandler {

    val transaction: NUIStoreMutableTransaction

    suspend fun process(state: NUIOrderState)
    suspend fun processFail(state: NUIOrderState)
}
