/*
 * Resumes a suspended phone-number request with the lookup result, clearing the user's phone
 * number flag on any failure.
 */
package com.callalin.platform.ui.push

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.model.NUIError
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class PhoneNumberCallback(
    private val continuation: CancellableContinuation<String?>
) : (NUIError, String) -> Unit {
    override fun invoke(error: NUIError, phoneNumber: String) {
        when (error.code) {
            NXToyErrorCode.SUCCESS.code -> {
                continuation.resume(phoneNumber)
            }

            else -> {
                // Every non-success result stores false as the phone number flag for the current
                // session's user id before resuming.
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().session.userId, false)
                continuation.resume(
                    when (error.code) {
                        // An empty string marks a failed lookup, distinct from null, which covers
                        // every other error code.
                        NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code -> ""
                        else -> null
                    }
                )
            }
        }
    }
}
