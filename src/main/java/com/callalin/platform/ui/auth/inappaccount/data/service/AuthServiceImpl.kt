/*
 * Turns callback-based login steps into suspend functions that each return a Result: OTP
 * authentication of a cached session, terms agreement, sign-in with provider auth info, and a
 * policy update. Each method opens a cancellable suspension, starts one callback API and resumes
 * from inside that callback through the file-level safeResume helper. Errors become Result.failure
 * values rather than thrown exceptions. The session repository is read only after the delegate's
 * sign-in callback reports no error, and the account cache is written from it at that point. An
 * OTP provider and an NUITerms instance are created for each call, not kept.
 */
package com.callalin.platform.ui.auth.inappaccount.data.service

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService
import com.callalin.platform.ui.auth.terms.NUITerms
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.security.otp.NXPArena2FAProvider
import com.callalin.platform.ui.security.otp.NXPNexonPlayOtpProvider
import com.callalin.platform.ui.security.otp.OtpProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kotlin.coroutines.Continuation

/**
 * Delegates to the imported extension, so every resume in this file goes through one call.
 */
private fun <T> safeResume(continuation: Continuation<T>, value: T) = continuation.safeResume(value)

internal class AuthServiceImpl(
    private val loginViewDelegate: NUILoginViewDelegate,
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
) : AuthService {
    /**
     * Resolves the active OTP provider, preferring Nexon OTP over Arena 2FA.
     */
    private fun resolveOtpProvider(): OtpProvider? =
        when {
            // The when takes the first true branch, so if both flags are on, this provider wins
            // and the Arena 2FA flag is never checked.
            NXPService.useNexonOTP() -> NXPNexonPlayOtpProvider()
            NXPService.useArena2FA() -> NXPArena2FAProvider()
            else -> null
        }

    // Suspends until the provider's listener reports back; if neither flag is set, it fails at
    // once with an unsupported-environment error and no provider is started.
    override suspend fun authenticateWithOtp(
        activity: Activity,
        cachedSession: NXToySession,
    ): Result<NXPProviderAuthenticationInfo> =
        suspendCancellableCoroutine { continuation ->
            val otpProvider =
                resolveOtpProvider()
                    ?: run {
                        ToyLog.dd("authenticateWithOtp:failed | reason=providerUnavailable")
                        safeResume(continuation, Result.failure(InAppAccountError.unsupportedOtpEnvironment()))
                        // Leaving the lambda here ends the setup after the failure resume, which
                        // is why otpProvider is non-null below.
                        return@suspendCancellableCoroutine
                    }

            otpProvider.authenticateWithOtpForCachedSession(
                activity,
                cachedSession,
                object : NXPProviderAuthenticationListener {
                    override fun onFailure(error: NXPAuthError) {
                        ToyLog.dd("authenticateWithOtp:failed | code=${error.errorCode}, message=${error.errorText}")
                        // The provider error is converted with toUIError, so callers receive the
                        // UI error type, not NXPAuthError.
                        safeResume(continuation, Result.failure(error.toUIError()))
                    }

                    override fun onSuccess(authInfo: NXPProviderAuthenticationInfo) {
                        safeResume(continuation, Result.success(authInfo))
                    }
                },
            )
        }

    override suspend fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean,
        ticket: String?,
    ): Result<AuthService.TermsAgreementResult> =
        suspendCancellableCoroutine { continuation ->
            if (activity == null) {
                ToyLog.dd("showUserAgreementDialog:failed | reason=missingActivity")
                safeResume(
                    continuation,
                    Result.failure(InAppAccountError.activityNotAvailable("AuthServiceImpl.showUserAgreementDialog")),
                )
                return@suspendCancellableCoroutine
            }

            // A fresh NUITerms is built for each dialog, so no dialog state carries over between
            // calls.
            val nuiTerms = NUITerms()
            nuiTerms.showUserAgreementDialog(
                activity = activity,
                termsList = termsList,
                alertWhenCancel = alertWhenCancel,
                ticket = ticket,
                successCallback = { agreedTermsList, ticket ->
                    safeResume(continuation, Result.success(AuthService.TermsAgreementResult(agreedTermsList, ticket)))
                },
                failureCallback = { error ->
                    ToyLog.dd("showUserAgreementDialog:failed | code=${error.code}, message=${error.message}")
                    safeResume(continuation, Result.failure(error))
                },
            )
        }

    // The callback is checked in order: a non-zero error code, then the result type, then whether
    // the repository holds a session.
    override suspend fun signInWithAuthInfo(
        activity: Activity,
        authInfo: NXPProviderAuthenticationInfo,
    ): Result<NXToySession> =
        suspendCancellableCoroutine { continuation ->
            loginViewDelegate.signInWithAuthInfo(activity, authInfo) { result ->
                if (result.errorCode != 0) {
                    ToyLog.dd("signInWithAuthInfo:failed | code=${result.errorCode}, message=${result.errorText}")
                    // Code, text and detail are all copied into NUIError, so nothing from the
                    // failed result is lost.
                    safeResume(continuation, Result.failure(NUIError(result.errorCode, result.errorText, result.errorDetail)))
                    return@signInWithAuthInfo
                }

                // An error code of zero alone is not taken as success; the result must also be a
                // ToyLoginResult, and its simple class name is put into the error.
                if (result !is ToyLoginResult) {
                    val resultTypeName = result.javaClass.simpleName
                    ToyLog.dd("signInWithAuthInfo:failed | reason=unexpectedResultType, resultType=$resultTypeName")
                    safeResume(continuation, Result.failure(InAppAccountError.unexpectedLoginResultType(resultTypeName)))
                    return@signInWithAuthInfo
                }

                // The returned session comes from the repository, not from the login result
                // itself.
                val currentSession = sessionRepository.currentSession
                if (currentSession != null) {
                    // Caching is optional: when no session is valid for in-app accounts, nothing
                    // is saved, but the call still succeeds with currentSession.
                    val cachedSession = sessionRepository.validSessionForInAppAccount
                    if (cachedSession != null) {
                        accountCacheRepository.saveAccount(cachedSession)
                        ToyLog.dd("signInWithAuthInfo:cached | userId=${cachedSession.userId}")
                    }
                    safeResume(continuation, Result.success(currentSession))
                } else {
                    // A login that reports no error but leaves no current session is still treated
                    // as a failure.
                    ToyLog.dd("signInWithAuthInfo:failed | reason=validSessionNotFound")
                    safeResume(
                        continuation,
                        Result.failure(InAppAccountError.unknown("No valid session found after login")),
                    )
                }
            }
        }

    override suspend fun updateV2Policy(
        activity: Activity,
        loginTermsList: List<NXToyTerm>,
        newTermsList: List<NXToyTerm>,
    ): Result<Unit> =
        suspendCancellableCoroutine { continuation ->
            NUIAuth.updateV2Policy(
                activity = activity,
                loginTermsList = loginTermsList,
                newTermsList = newTermsList,
            ) {
                // Success is reported whenever the callback runs; nothing the callback passes is
                // inspected, so this method has no failure path of its own.
                safeResume(continuation, Result.success(Unit))
            }
        }
}
