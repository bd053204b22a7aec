/*
 * Loads what the account migration notice displays. fetchMigrationNoticeInfo posts a conflict-user
 * request on the IO dispatcher, then back on the main thread publishes either a
 * NUIMigrationNoticeInfo or an NUIError. isLoading is true only while the request is pending.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPConflictUserInfoRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse

internal class NUIArenaAccountMigrationNoticeViewModel {
    val isLoading: ObservableBoolean = ObservableBoolean(false)
    val error: ObservableField<NUIError> = ObservableField<NUIError>()
    val migrationNoticeInfo: ObservableField<NUIMigrationNoticeInfo> =
        ObservableField<NUIMigrationNoticeInfo>()

    fun fetchMigrationNoticeInfo(
        prevGuid: String,
        prevMemberType: Int,
        currentProviderCode: Int,
        token: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            this@NUIArenaAccountMigrationNoticeViewModel.isLoading.set(true)
            withContext(Dispatchers.IO) {
                // currentProviderCode is not sent with the request and is only used when building
                // the current user in the result.
                val request = NXPConflictUserInfoRequest(
                    prevMemType = prevMemberType,
                    prevGuid = prevGuid,
                    token = token
                )
                NXToyRequestPostman.getInstance().postSyncRequest(request)
            }.let { result ->
                this@NUIArenaAccountMigrationNoticeViewModel.isLoading.set(false)
                // Both conditions must hold, so a response with the success code that is not an
                // NXPConflictUserInfoResponse falls to the error branch and carries the success
                // code as its error code.
                if (result.errorCode == AuthErrorCode.Success.value && result is NXPConflictUserInfoResponse) {
                    // A null email, lastAccessedAt or noticeUrl becomes an empty string, so none
                    // of these three fields in the published info is null.
                    this@NUIArenaAccountMigrationNoticeViewModel.migrationNoticeInfo.set(
                        NUIMigrationNoticeInfo(
                            currentLoginUser = NUIMigrationNoticeInfo.NUICurrentUser(
                                tpaType = currentProviderCode,
                                email = result.result.email ?: ""
                            ),
                            connectedUser = NUIMigrationNoticeInfo.NUIPrevUser(
                                previousLoginDate = result.result.lastAccessedAt ?: ""
                            ),
                            noticeUrl = result.result.noticeUrl ?: ""
                        )
                    )
                } else {
                    // A null errorText likewise becomes an empty message.
                    error.set(NUIError(
                        code = result.errorCode,
                        message = result.errorText ?: ""
                    ))
                }

            }

        }
    }
}
