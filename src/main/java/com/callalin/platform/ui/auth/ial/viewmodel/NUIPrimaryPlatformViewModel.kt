/*
 * Sends a primary-platform update through NXPAuth on a main-thread coroutine and mirrors the
 * outcome into observable fields for data binding. isInProgress is true while the request is in
 * flight. A success stores the requested platform type in primaryPlatformType, and a failure
 * becomes an NUIError in error.
 */
package com.callalin.platform.ui.auth.ial.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NUIPrimaryPlatformViewModel {

    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError?>()
    val primaryPlatformType = ObservableField<String?>()

    fun updatePrimaryPlatform(ppToken: String, platformType: String, platformUserID: String) {
        MainScope().launch {
            isInProgress.set(true)
            NXPAuth.updatePrimaryPlatform(
                ppToken = ppToken,
                platformType = platformType,
                platformUserID = platformUserID
            ).apply {
                // This apply block runs before onSuccess and onFailure, so the progress flag is
                // cleared on both outcomes before either result field changes.
                isInProgress.set(false)
            }.onSuccess {
                primaryPlatformType.set(platformType)
            }.onFailure {
                // The cast requires every failure to be an NXPError, because its code, text and
                // detail are read below.
                it as NXPError

                // A null errorText or errorDetail becomes an empty string, so the NUIError always
                // has non-null message and detail.
                error.set(
                    NUIError(
                        code = it.errorCode,
                        message = it.errorText ?: "",
                        detail = it.errorDetail ?: ""
                    )
                )
            }
        }
    }

}
