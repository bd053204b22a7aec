/*
 * Callback that resumes the waiting Int coroutine with a user-cancel store error when no quantity
 * is selected.
 */
package com.callalin.platform.ui.store

import kotlin.coroutines.Continuation

internal class QuantitySelectionCancelled(private val continuation: Continuation<Int>) : Function0<Unit> {
    override fun invoke() {
        resume()
    }

    fun resume() {
        continuation.resumeWith(Result.failure(NUIStoreErrors.vendorPurchaseUserCancelError("Did not select quantity.")))
    }
}
