/*
 * Wraps another order state handler so that each state step first waits on a modal YES/NO dialog
 * when a debug activity is set. Answering NO marks the shared transaction Failed and aborts by
 * throwing. Otherwise the step is passed on to the wrapped handler.
 */
package com.callalin.platform.ui.store.billing.order.process

import android.app.AlertDialog
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.state.isFailState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class NUIOrderProxyStateHandler(private val handler: NUIOrderStateHandler) :
    NUIOrderStateHandler {

    /**
     * Captured once from the wrapped handler at construction, so status written here is seen by
     * that handler.
     */
    override val transaction = handler.transaction

    private suspend fun checkContinue(title: String, visibleNoButton: Boolean): Boolean {
        // Without a debug activity the step is allowed at once, so the dialog only appears while
        // one is set.
        val activity = NUIStore.activityForDebug ?: return true

        // Suspends the calling coroutine until a button is pressed, resuming with that button's
        // answer.
        return suspendCancellableCoroutine { cont ->
            val alertDialog = AlertDialog.Builder(activity)
            alertDialog.setTitle(title)
            alertDialog.setMessage("Continue?")
            // Back presses and outside taps cannot dismiss it without resuming, which would leave
            // the coroutine suspended.
            alertDialog.setCancelable(false)

            // Fail states get only YES, so a failure step can be paused but not vetoed.
            if (visibleNoButton) {
                alertDialog.setNegativeButton("NO") { _, _ ->
                    cont.resume(false)
                }
            }

            alertDialog.setPositiveButton("YES") { _, _ ->
                cont.resume(true)
            }

            alertDialog.show()
        }
    }

    override suspend fun process(state: NUIOrderState) {
        var stateName = state.stateName
        val isFail = state.isFailState()
        // For a fail state with an error, the code is added to the title, e.g. stateName
        // "Purchase" with code 7 shows "Purchase(7)".
        if (isFail) {
            transaction.error?.let {
                stateName += "(${it.code})"
            }
        }

        val allow = checkContinue(stateName, !isFail)
        // Setting Failed before throwing also makes later processFail calls on this proxy skip
        // their step.
        if (!allow) {
            transaction.status = NUIStoreTransactionStatus.Failed
            throw NUIStoreErrors.billingInvalidTransactionStateError("force stop in debug mode.")
        }

        handler.process(state)
    }

    override suspend fun processFail(state: NUIOrderState) {
        // Skips fail steps once the transaction is already Failed, such as after a NO answer, so
        // the fail state is neither shown nor forwarded.
        if (transaction.status != NUIStoreTransactionStatus.Failed) {
            process(state)
        }
    }
}
