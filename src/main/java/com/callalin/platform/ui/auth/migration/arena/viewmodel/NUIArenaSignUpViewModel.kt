/*
 * Drives an Arena sign-up and account-linking screen: two text listeners cache the typed email and
 * password and enable requesting once both are usable, and the public methods run network requests
 * off the main thread and report outcomes only through observable fields. createOrGet first tries
 * to register the email; a brand-new registration ends with an email-verification code in error,
 * while an already-existing ID falls through to the same user lookup that fetchUserInfo runs. That
 * lookup publishes either a linked guid or a pending user, and linkAccount then links the
 * membership and sets didCompleteMigration on success. Every public method clears error and raises
 * isLoading before its request, and lowers isLoading on each return path.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSignUpRequest
import kr.co.callalin.npaccount.auth.request.NXPGetGlobalUserNoByArenaLoginRequest
import kr.co.callalin.npaccount.auth.request.NXPLinkMembershipRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

internal class NUIArenaSignUpViewModel {
    private var emailCache: CharSequence = ""
    private var passwordCache: CharSequence = ""

    val isLoading: ObservableBoolean = ObservableBoolean(false)
    /**
     * True only when the email is non-empty and the password has more than 7 characters, so an
     * 8-character password enables it and a 7-character one does not.
     */
    val canRequest: ObservableBoolean = ObservableBoolean(false)
    val arenaAccountLinkedGuid: ObservableField<String?> = ObservableField()
    val error: ObservableField<NUIError?> = ObservableField()

    /**
     * Set when the lookup finds an Arena user with no linked guid; it holds the email and the
     * global user number, or an empty string when the server sent none.
     */
    val pendingSignUpUser = ObservableField<NUIPendingSignUpUser?>()
    val didCompleteMigration: ObservableBoolean = ObservableBoolean(false)
    /**
     * Each listener recomputes canRequest from both caches, so editing either field re-evaluates
     * the rule against the other field's last value.
     */
    val emailTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            emailCache = sequence

            canRequest.set(
                emailCache.isNotEmpty() && passwordCache.length > 7
            )
        }
    }
    val passwordTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            passwordCache = sequence

            canRequest.set(
                emailCache.isNotEmpty() && passwordCache.length > 7
            )
        }
    }

    /**
     * Runs the blocking sign-up request on the IO dispatcher; success needs both the Success error
     * code and the expected response type, and anything else wraps the server code and text in an
     * NUIError failure.
     */
    private suspend fun requestSignUp(
        emailID: String, encryptedPassword: String, locale: String, uuid: String
    ): Result<NUIPendingSignUpUser> = withContext(Dispatchers.IO) {
        val request = NXPArenaSignUpRequest(emailID, encryptedPassword, locale, uuid)

        val arenaSignUpResult = NXToyRequestPostman.getInstance().postSyncRequest(request)

        if (arenaSignUpResult.errorCode == AuthErrorCode.Success.value && arenaSignUpResult is NXPArenaSignUpResponse) {
            val globalUserNO = arenaSignUpResult.result.globalUserNo

            return@withContext Result.success(NUIPendingSignUpUser(emailID, globalUserNO ?: ""))
        }

        return@withContext Result.failure(
            NUIError(
                code = arenaSignUpResult.errorCode, message = arenaSignUpResult.errorText
            )
        )
    }

    /**
     * Returns the raw lookup response as Any? on success; updateUserInfoResult casts it back,
     * which holds because the type check below is the only way to reach a success.
     */
    private suspend fun requestUserInfo(
        emailID: String, encryptedPassword: String, uuid: String, uuid2: String
    ): Result<Any?> = withContext(Dispatchers.IO) {
        val request = NXPGetGlobalUserNoByArenaLoginRequest(
            emailID, encryptedPassword, uuid, uuid2
        )

        val arenaLoginResult = NXToyRequestPostman.getInstance().postSyncRequest(request)

        if (arenaLoginResult.errorCode == AuthErrorCode.Success.value && arenaLoginResult is NXPGetGlobalUserNoByArenaLoginResponse) {
            return@withContext Result.success(arenaLoginResult)
        }

        return@withContext Result.failure(
            NUIError(
                code = arenaLoginResult.errorCode,
                message = arenaLoginResult.errorText
            )
        )
    }

    /**
     * A success publishes either the linked guid or a pending user; a failure publishes an error
     * only when the throwable is an NUIError, and any other throwable leaves every field
     * unchanged.
     */
    private fun updateUserInfoResult(emailID: String, userInfoResult: Result<Any?>) {
        if (userInfoResult.isSuccess) {
            val response = userInfoResult.getOrNull() as NXPGetGlobalUserNoByArenaLoginResponse

            val guid = response.result.guid
            // A null guid and an empty guid are both treated as not linked.
            if (guid.isNullOrEmpty() == false) {
                // 계정 통합 완료된 유저
                arenaAccountLinkedGuid.set(guid)
            } else {
                // 계정 통합 안 된 유저
                pendingSignUpUser.set(
                    NUIPendingSignUpUser(
                        emailID,
                        response.result.globalUserNo ?: ""
                    )
                )
            }
        }

        val throwable = userInfoResult.exceptionOrNull()
        if (throwable != null) {
            (throwable as? NUIError)?.let {
                error.set(
                    NUIError(
                        code = it.code,
                        message = it.message
                    )
                )
            }
        }
    }

    fun createOrGet(
        emailID: String, encryptedPassword: String, uuid: String, uuid2: String, locale: String
    ) {
        // Each call launches in a fresh main-thread scope, so observable fields are set on the
        // main thread while the requests switch to IO; overlapping calls are neither cancelled nor
        // serialized.
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            // Cleared so an observer does not act on a guid left from a previous attempt.
            arenaAccountLinkedGuid.set(null)

            // 1. 회원 가입 시도
            val arenaSignUpResult = requestSignUp(
                emailID, encryptedPassword, locale, uuid
            )

            // 1.1 성공 = 신규 아레나 유저이고 회원 가입에 성공한 경우
            if (arenaSignUpResult.isSuccess) {
                val user = arenaSignUpResult.getOrNull()!!
                // A fresh sign-up is reported through error with the email-verification code and
                // an empty message, which is how the caller learns to prompt for verification
                // instead of continuing.
                error.set(
                    NUIError(
                        code = AuthErrorCode.ArenaAuthNeedEmailVerification.value,
                        message = ""
                    )
                )
                isLoading.set(false)

                return@launch
            }

            // 1.2 실패 = 스펙대로면 ALREADY_EXIST_ID 값만 반환해야함
            val cause = arenaSignUpResult.exceptionOrNull() as? NUIError

            // A failure that is not an NUIError is only logged; isLoading drops but error stays
            // null.
            if (cause == null) {
                ToyLog.e("unexpected arenaSignUpResult. original:$arenaSignUpResult")
                isLoading.set(false)
                return@launch
            } else if (cause.code != AuthErrorCode.ArenaAuthAlreadyExistID.value) {
                error.set(cause)
                isLoading.set(false)
                return@launch
            }

            // Only an already-existing ID reaches here, so the same credentials are reused to look
            // up that account.
            val userInfoResult = requestUserInfo(
                emailID, encryptedPassword, uuid, uuid2
            )
            updateUserInfoResult(emailID, userInfoResult)

            isLoading.set(false)
        }
    }

    /**
     * Runs the same lookup as the existing-ID branch of createOrGet, without trying to sign up
     * first.
     */
    fun fetchUserInfo(
        emailID: String, encryptedPassword: String, uuid: String, uuid2: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            arenaAccountLinkedGuid.set(null)

            val userInfoResult = requestUserInfo(
                emailID, encryptedPassword, uuid, uuid2
            )

            updateUserInfoResult(emailID, userInfoResult)

            isLoading.set(false)
        }
    }

    fun linkAccount(memberID: String, prevGuid: String, prevMemberID: String) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            // Unlike the other methods, this one does not clear arenaAccountLinkedGuid.
            isLoading.set(true)

            val request = NXPLinkMembershipRequest(
                memberID,
                NXToyLoginType.LoginTypeNXArena.value,
                prevGuid,
                prevMemberID
            )
            val result = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance()
                    .postSyncRequest(request)
            }

            isLoading.set(false)

            // Success is judged by the error code alone; the response type is not checked here.
            if (result.errorCode == AuthErrorCode.Success.value) {
                didCompleteMigration.set(true)
            } else {
                error.set(
                    NUIError(
                        code = result.errorCode,
                        message = result.errorText
                    )
                )
            }
        }
    }
}
