/*
 * Callback that, when invoked, resumes the waiting coroutine successfully, marking the payment
 * caution agreed.
 */
package com.callalin.platform.ui.store

import kotlin.coroutines.Continuation

internal class PaymentCautionAgreed(private val continuation: Continuation<Unit>) : Function0<Unit> {
    override fun invoke() {
        resume()
    }

    fun resume() {
        continuation.resumeWith(Result.success(Unit))
    }
}
