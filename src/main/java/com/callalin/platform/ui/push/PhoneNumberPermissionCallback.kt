/*
 * Continues a phone-number request once the permission step reports back; any real error resumes
 * with null.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class PhoneNumberPermissionCallback(
    private val continuation: CancellableContinuation<String?>,
    private val dialog: NUIAdInformationDialog,
    private val activity: Activity
) : (NUIError?) -> Unit {

    override fun invoke(e: NUIError?) {
        // A null error counts as success, so the number is fetched.
        if (e == null || e.code == NXToyErrorCode.SUCCESS.code) {
            // The same continuation is handed to PhoneNumberCallback, which resumes it when the
            // number arrives.
            dialog.policyManagerDelegate.getPhoneNumberAfterGrantPermission(
                activity,
                PhoneNumberCallback(continuation)
            )
        } else {
            continuation.resume(null)
        }
    }
}
