/*
 * Resumes the waiting coroutine with whatever NUIError is reported, success codes included,
 * without inspecting it.
 */
package com.callalin.platform.ui.push

import com.callalin.platform.ui.model.NUIError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class PushPoliciesErrorCallback(
    private val continuation: CancellableContinuation<NUIError>
) : (NUIError) -> Unit {
    override fun invoke(e: NUIError) {
        continuation.resume(e)
    }
}
