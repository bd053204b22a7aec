/*
 * Callback that takes the chosen quantity and resumes the waiting coroutine with it as the
 * successful result.
 */
package com.callalin.platform.ui.store

import kotlin.coroutines.Continuation

internal class QuantitySelected(private val continuation: Continuation<Int>) : Function1<Int, Unit> {
    override fun invoke(quantity: Int) {
        resume(quantity)
    }

    fun resume(quantity: Int) {
        continuation.resumeWith(Result.success(quantity))
    }
}
