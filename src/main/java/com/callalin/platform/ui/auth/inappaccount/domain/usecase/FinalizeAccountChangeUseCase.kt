/*
 * Completes a switch to another account in two stages: the session is activated and cached, and
 * then the policy agreement is synced through the auth service using the held activity. The second
 * stage runs only when the first returns success. A failure at either stage is logged and returned
 * as Result.failure rather than thrown.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService

/**
 * Use Case for finalizing account change after authentication
 */
internal class FinalizeAccountChangeUseCase(
    private val activity: Activity,
    private val sessionRepository: SessionRepository,
    private val accountCacheRepository: AccountCacheRepository,
    private val authService: AuthService,
) {

    /**
     * Finalizes account change flow
     *
     * @param session The user session to finalize
     * @param loginTermsList Optional terms list from login response
     * @param newTermsList Terms list to agree (only new terms)
     * @param accessToken Access token to apply to the session, if any
     * @return Result containing the finalized session or error
     */
    suspend fun execute(
        session: NXToySession,
        loginTermsList: List<NXToyTerm>? = null,
        newTermsList: List<NXToyTerm> = emptyList(),
        accessToken: String? = null,
    ): Result<NXToySession> {
        // The policy sync receives the session read back from the repository after activation, not
        // the session passed in.
        return activateAndCacheSession(session, loginTermsList, accessToken)
            .fold(
                onSuccess = { finalSession -> syncV2Policy(finalSession, loginTermsList, newTermsList) },
                onFailure = { Result.failure(it) },
            )
    }

    private fun activateAndCacheSession(
        session: NXToySession,
        loginTermsList: List<NXToyTerm>?,
        accessToken: String?,
    ): Result<NXToySession> {
        try {
            // A null or empty token leaves the session unchanged; only a non-empty token produces
            // a copy with that token applied.
            val sessionWithToken = if (accessToken?.isNotEmpty() == true) {
                session.copyWith(accessToken)
            } else {
                session
            }
            // An explicitly passed login terms list takes precedence here; the session's own terms
            // list is used only when the argument is null.
            sessionRepository.activateSession(sessionWithToken!!, loginTermsList ?: session.getLoginTermsList())
            // The session is re-read after activation instead of trusting the input, and nothing
            // is cached when no valid session comes back.
            val activeSession = sessionRepository.getValidSessionForInAppAccount()
                ?: return Result.failure(InAppAccountError.sessionActivationFailed("No valid session available after activation"))
            accountCacheRepository.saveAccount(activeSession)
            return Result.success(activeSession)
        } catch (e: Exception) {
            ToyLog.dd("finalizeAccountChange:failed | stage=activateAndCacheSession, message=${e.message}")
            return Result.failure(InAppAccountError.sessionActivationFailed(e.message ?: ""))
        }
    }

    private suspend fun syncV2Policy(
        finalSession: NXToySession,
        loginTermsList: List<NXToyTerm>?,
        newTermsList: List<NXToyTerm>,
    ): Result<NXToySession> {
        // The precedence is reversed from activation: the finalized session's own terms come
        // first, then the passed list, then an empty list.
        val originTerms = finalSession.getLoginTermsList() ?: loginTermsList ?: emptyList()
        val result = authService.updateV2Policy(
            activity = activity,
            loginTermsList = originTerms,
            newTermsList = newTermsList,
        ).fold(
            onSuccess = { Result.success(finalSession) },
            onFailure = { Result.failure(it) },
        )
        // Logging is a side effect only; the result is returned exactly as built.
        result.onFailure { e -> ToyLog.dd("finalizeAccountChange:failed | stage=syncV2Policy, message=${e.message}") }
        return result
    }
}
