/*
 * Drives an email code verification screen through data-binding observables. The code field's text
 * listener enables verification, and both methods launch a main-thread coroutine that posts a
 * request on the IO dispatcher, then publishes either a success flag or an error. isLoading is
 * raised before each request and lowered when its result arrives, and error is cleared at the
 * start of each call so an earlier failure does not stay visible. Each call creates its own scope,
 * so nothing here cancels a request that is already in flight.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPArenaSendCodeByEmailRequest
import kr.co.callalin.npaccount.auth.request.NXPArenaVerifyCodeRequest

internal class NUIArenaAccountEmailVerificationViewModel {

    val isLoading: ObservableBoolean = ObservableBoolean(false)
    val canVerify: ObservableBoolean = ObservableBoolean(false)
    val error: ObservableField<NUIError> = ObservableField<NUIError>()
    val verifyResult: ObservableBoolean = ObservableBoolean(false)
    val didResendCode: ObservableBoolean = ObservableBoolean()

    val codeTextChangeListener: NUITextViewChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            // Any non-empty text enables verification, since neither length nor content is checked
            // here, so a single character such as "1" is enough.
            canVerify.set(sequence.isNotEmpty())
        }
    }

    fun resendCode(email: String, locale: String, uuid: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // Resetting to false first means a second successful resend moves the flag from false
            // to true again, and observers see it as a change, since ObservableBoolean only
            // notifies when the value differs.
            this@NUIArenaAccountEmailVerificationViewModel.didResendCode.set(false)
            this@NUIArenaAccountEmailVerificationViewModel.error.set(null)

            this@NUIArenaAccountEmailVerificationViewModel.isLoading.set(true)
            NXPArenaSendCodeByEmailRequest(
                email = email,
                locale = locale,
                uuid = uuid
            ).let { request ->
                withContext(Dispatchers.IO) {
                    // The synchronous post runs on the IO dispatcher, and withContext hands its
                    // result back to the main-thread coroutine, where the observables are updated.
                    NXToyRequestPostman.getInstance().postSyncRequest(request)
                }
            }.let { result ->
                this@NUIArenaAccountEmailVerificationViewModel.isLoading.set(false)
                // Only the success code counts as success, and a null errorText becomes an empty
                // message in the error.
                if (result.errorCode == AuthErrorCode.Success.value) {
                    didResendCode.set(true)
                } else {
                    error.set(NUIError(
                        code = result.errorCode,
                        message = result.errorText ?: ""
                    ))
                }
            }
        }
    }

    fun verifyCode(email: String, code: String, uuid: String) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)

            this@NUIArenaAccountEmailVerificationViewModel.isLoading.set(true)
            NXPArenaVerifyCodeRequest(
                email = email,
                code = code,
                uuid = uuid
            ).let { request ->
                withContext(Dispatchers.IO) {
                    NXToyRequestPostman.getInstance().postSyncRequest(request)
                }
            }.let { result ->
                this@NUIArenaAccountEmailVerificationViewModel.isLoading.set(false)
                if (result.errorCode == AuthErrorCode.Success.value) {
                    verifyResult.set(true)
                } else {
                    error.set(NUIError(
                        code = result.errorCode,
                        message = result.errorText ?: ""
                    ))
                }
            }
        }
    }
}
