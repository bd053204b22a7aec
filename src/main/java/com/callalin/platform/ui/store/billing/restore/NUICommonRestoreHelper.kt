/*
 * Restores transactions sequentially: each is processed as a restore order before the next starts,
 * recursing until the list is empty.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.platform.ui.store.billing.order.NUIOrder
import com.callalin.platform.ui.store.billing.order.NUIOrderStateFactory
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

internal class NUICommonRestoreHelper {
    internal suspend fun resolveTransactions(mutableTransactions: MutableList<NUIStoreMutableTransaction>) {
        if (mutableTransactions.isEmpty()) return

        // Removing the head empties the caller's list in place as processing proceeds.
        val transaction = mutableTransactions.removeAt(0)

        NUIOrder(transaction, NUIOrder.RequestAPIType.Restore)
            .process { NUIOrderStateFactory.getRestoreList(transaction) }

        resolveTransactions(mutableTransactions)
    }
}
