/*
 * Callback that, when invoked, resumes the waiting coroutine with a user-cancel store error, so
 * the suspended caller throws it.
 */
package com.callalin.platform.ui.store

import kotlin.coroutines.Continuation

internal class PaymentCautionCancelled(private val continuation: Continuation<Unit>) : Function0<Unit> {
    override fun invoke() {
        resume()
    }

    fun resume() {
        continuation.resumeWith(Result.failure(NUIStoreErrors.vendorPurchaseUserCancelError("Did not agree to payment cancellation.")))
    }
}
