package com.callalin.core_ktx.core.extensions

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Resume a [Continuation] only if it is an active [CancellableContinuation], else do nothing.
 *
 * @param value Value to resume with.
 */
public fun <T> Continuation<T>.safeResume(value: T) {
    // A plain Continuation is never resumed. A cancelled or already resumed one is skipped rather
    // than resumed again.
    if (this is CancellableContinuation && isActive) resume(value)
}
