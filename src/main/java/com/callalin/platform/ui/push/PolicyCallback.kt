/*
 * Turns the all-agree policy callback into a continuation result: the policy value on success, an
 * AllAgreeNetworkException on network errors, otherwise null.
 */
package com.callalin.platform.ui.push

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.model.NUIError
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class PolicyCallback(
    private val continuation: CancellableContinuation<Int?>
) : (NUIError, Int, Int, Int) -> Unit {
    override fun invoke(error: NUIError, policy: Int, added: Int, nightPushAdded: Int) {
        ToyLog.dd("all agree policy result : $error")
        when {
            error.code == NXToyErrorCode.SUCCESS.code -> {
                continuation.resume(policy)
            }

            // Network errors are thrown rather than returned, so the caller can tell a
            // connectivity problem apart from a plain null failure.
            NXPNetworkUtil.isNetworkError(error.code) -> {
                continuation.resumeWithException(NUIAdInformationDialog.AllAgreeNetworkException(error))
            }

            else -> {
                continuation.resume(null)
            }
        }
    }
}
