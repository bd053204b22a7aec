/*
 * Builds the handler for one order. It always creates a real handler for the transaction, wrapped
 * in the confirm-dialog proxy when a debug activity is set at creation time.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUIOrderStateHandlerFactory {

    companion object {
        fun create(transaction: NUIStoreMutableTransaction, requestAPIType: String): NUIOrderStateHandler {
            // Debug is decided once here; the proxy checks the activity again on every step and
            // skips the dialog if it has since been cleared.
            val debug = NUIStore.activityForDebug != null
            val realHandler = NUIOrderRealStateHandler(
                transaction,
                requestAPIType
            )

            return if (debug) {
                NUIOrderProxyStateHandler(realHandler)
            } else {
                realHandler
            }
        }
    }
}
