package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.TermsRepository

/**
 * Use Case for account changing logic
 */
internal class ChangeAccountUseCase(
    private val sessionRepository: SessionRepository,
    private val credentialRepository: CredentialRepository,
    private val accountCacheRepository: AccountCacheRepository,
    private val termsRepository: TermsRepository,
) {

    /**
     * Starts account change flow
     *
     * @param session Session of the account to change to
     * @return Result of account change operation
     *         - failure if the same account is already logged in
     *         - failure if terms could not be fetched
     *         - success with the account change result otherwise
     */
    suspend fun execute(session: NXToySession): Result<AccountChangeResult> {
        val currentSession = sessionRepository.getCurrentSession()
        // Matching on userId rejects switching to the account that is already logged in. When
        // there is no current session, every target passes this check.
        if (currentSession != null && currentSession.userId == session.userId) {
            ToyLog.dd("changeAccount:rejected | reason=alreadyLoggedIn, userId=${session.userId}")
            return Result.failure(InAppAccountError.alreadyLoggedIn(session.userId))
        }

        // The target account's token becomes the request credential, so the terms request runs as
        // that account before any session is switched.
        val credential = NXPAuthRequestCredential(session.userId, session.nptoken)
        credentialRepository.updateCredential(credential)

        // The temporary credential is discarded whether or not fetching the terms succeeds
        val termsResult = try {
            termsRepository.getTermsList(credential)
        } catch (e: Throwable) {
            ToyLog.dd("changeAccount:failed | stage=getTermsList, message=${e.message}")
            Result.failure(InAppAccountError.unknown(e.message ?: "Failed to get terms list", cause = e))
        } finally {
            credentialRepository.discardCredential()
        }

        // A failure from getTermsList, whether returned or caught as an exception, is passed
        // through unchanged. Only a success builds a result.
        return termsResult.fold(
            onSuccess = { buildSuccessResult(session, it) },
            onFailure = { Result.failure(it) },
        )
    }

    private fun buildSuccessResult(originalSession: NXToySession, termsList: List<NXToyTerm>): Result<AccountChangeResult> {
        // Terms whose isAgree equals TERMS_NONE are not yet agreed. A single such term is enough
        // to require agreement.
        val notAgreedTerms = termsList.filter { it.isAgree == TERMS_NONE }
        val tokenRefreshedAccount = accountCacheRepository.getTokenRefreshedAccount()
        // A token-refreshed cached account, when present, replaces the passed session in the
        // result.
        val finalSession = tokenRefreshedAccount ?: originalSession
        val nextState = if (notAgreedTerms.isNotEmpty()) {
            // The full terms list is carried forward, not only the unagreed entries.
            AccountState.NeedsTermsAgreement(termsList)
        } else {
            AccountState.Ready
        }
        return Result.success(AccountChangeResult(finalSession, nextState))
    }

    companion object {
        private const val TERMS_NONE = 0
    }
}
