/*
 * Bridges a terms-agreement callback into a suspended coroutine by mapping the reported error code
 * to an AllAgreeTermsResult.
 */
package com.callalin.platform.ui.push

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class AgreeCollectionTermsCallback(
    private val continuation: CancellableContinuation<NUIAdInformationDialog.AllAgreeTermsResult>
) : (NUIError) -> Unit {
    override fun invoke(error: NUIError) {
        // Success maps to AGREED and user cancellation to CANCELLED; every other code, including
        // unknown ones, becomes FAILED.
        val result = when (error.code) {
            NXToyErrorCode.SUCCESS.code -> NUIAdInformationDialog.AllAgreeTermsResult.AGREED
            NXToyErrorCode.LOGIN_USER_CANCELED.code -> NUIAdInformationDialog.AllAgreeTermsResult.CANCELLED
            else -> NUIAdInformationDialog.AllAgreeTermsResult.FAILED
        }
        // Invoking this callback a second time would resume an already resumed continuation, which
        // kotlinx.coroutines rejects with an exception.
        continuation.resume(result)
    }
}
