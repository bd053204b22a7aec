/*
 * Wires the in-app account feature by hand: one process-wide holder keeps a single instance of
 * each repository, and factory methods build use cases, the auth service and the view model on top
 * of them. The repositories are created on the first getInstance call, and every object built
 * afterwards receives those same instances, so state kept in a repository is seen by all use
 * cases. Objects that need an Activity or a login delegate are built per call instead of being
 * held. The change-account flow is assembled from several use cases that share one AuthService.
 */
package com.callalin.platform.ui.auth.inappaccount.di

import android.app.Activity

import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.data.repository.AccountCacheRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.CredentialRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.OtpRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.SessionRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.repository.TermsRepositoryImpl
import com.callalin.platform.ui.auth.inappaccount.data.service.AuthServiceImpl
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.OtpRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.TermsRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.AuthenticateOtpUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ChangeAccountFlowUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ChangeAccountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.CheckOtpRequirementUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.ClearCurrentUserUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.FinalizeAccountChangeUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCachedAccountsUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetCurrentSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.GetMaxCacheableCountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.MigrateCurrentUserUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.RemoveCachedAccountUseCase
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.SaveValidSessionUseCase
import com.callalin.platform.ui.auth.inappaccount.presentation.viewmodel.NUIInAppAccountViewModel

/**
 * Simple dependency injection for in-app account management
 */
internal class InAppAccountDependencies private constructor(
    val accountCacheRepository: AccountCacheRepository,
    val sessionRepository: SessionRepository,
    val credentialRepository: CredentialRepository,
    val termsRepository: com.callalin.platform.ui.auth.inappaccount.domain.repository.TermsRepository,
    val otpRepository: com.callalin.platform.ui.auth.inappaccount.domain.repository.OtpRepository
) {
    
    companion object {
        /**
         * Volatile makes the write done inside the lock visible to threads that read instance
         * outside it, which the double-checked read in getInstance relies on.
         */
        @Volatile
        private var instance: InAppAccountDependencies? = null
        
        @JvmStatic
        fun getInstance(): InAppAccountDependencies {
            // Fast path: once instance is set, callers return it without taking the lock on the
            // companion object.
            return instance ?: synchronized(this) {
                // Second null check under the lock: if two threads both saw null, the later one
                // finds the instance the first created, so createDefault runs at most once.
                instance ?: createDefault().also { instance = it }
            }
        }
        
        /**
         * Each repository implementation is built with no arguments; these five objects are the
         * only repositories this holder ever passes out.
         */
        private fun createDefault(): InAppAccountDependencies {
            return InAppAccountDependencies(
                accountCacheRepository = AccountCacheRepositoryImpl(),
                sessionRepository = SessionRepositoryImpl(),
                credentialRepository = CredentialRepositoryImpl(),
                termsRepository = TermsRepositoryImpl(),
                otpRepository = OtpRepositoryImpl()
            )
        }
    }
    
    // Use Cases
    fun createGetCachedAccountsUseCase() = GetCachedAccountsUseCase(
        accountCacheRepository,
        sessionRepository
    )
    
    /**
     * Every create method returns a new use case object on each call; only the repositories passed
     * into it are shared.
     */
    fun createChangeAccountUseCase() = ChangeAccountUseCase(
        sessionRepository,
        credentialRepository,
        accountCacheRepository,
        termsRepository
    )
    
    fun createCheckOtpRequirementUseCase(): com.callalin.platform.ui.auth.inappaccount.domain.usecase.CheckOtpRequirementUseCase {
        return com.callalin.platform.ui.auth.inappaccount.domain.usecase.CheckOtpRequirementUseCase(otpRepository)
    }
    
    /**
     * The Activity and AuthService come in as arguments rather than being stored, so the singleton
     * itself keeps no Activity reference.
     */
    fun createFinalizeAccountChangeUseCase(activity: android.app.Activity, authService: AuthService): FinalizeAccountChangeUseCase {
        return FinalizeAccountChangeUseCase(
            activity,
            sessionRepository,
            accountCacheRepository,
            authService
        )
    }
    
    fun createRemoveCachedAccountUseCase() = RemoveCachedAccountUseCase(
        accountCacheRepository,
        sessionRepository
    )
    
    fun createGetMaxCacheableCountUseCase() = GetMaxCacheableCountUseCase(
        accountCacheRepository
    )
    
    fun createGetCurrentSessionUseCase() = GetCurrentSessionUseCase(
        sessionRepository
    )
    
    fun createSaveValidSessionUseCase() = SaveValidSessionUseCase(
        sessionRepository,
        accountCacheRepository
    )
    
    fun createClearCurrentUserUseCase() = ClearCurrentUserUseCase(
        sessionRepository,
        accountCacheRepository
    )
    
    fun createMigrateCurrentUserUseCase() = MigrateCurrentUserUseCase(
        sessionRepository,
        accountCacheRepository
    )
    
    /**
     * Creates AuthService instance with proper dependencies
     */
    fun createAuthService(loginViewDelegate: NUILoginViewDelegate): AuthService {
        // The service gets the same session and cache repositories the use cases use, so session
        // changes it makes are seen by them.
        return AuthServiceImpl(loginViewDelegate, sessionRepository, accountCacheRepository)
    }
    
    fun createChangeAccountFlowUseCase(loginViewDelegate: NUILoginViewDelegate, activity: Activity): ChangeAccountFlowUseCase {
        // This single AuthService is passed to the OTP step, the finalize step and the flow
        // itself, so all three act through the same login delegate.
        val authService = createAuthService(loginViewDelegate)
        val checkOtpRequirementUseCase = createCheckOtpRequirementUseCase()
        // Built inline because it needs the per-call activity and authService; there is no
        // separate factory method for it.
        val authenticateOtpUseCase = AuthenticateOtpUseCase(activity, authService)
        // Needs no Activity, so the shared factory method is reused here.
        val changeAccountUseCase = createChangeAccountUseCase()
        val finalizeAccountChangeUseCase = createFinalizeAccountChangeUseCase(activity, authService)

        // Besides the step use cases, the flow also gets the shared session and credential
        // repositories directly.
        return ChangeAccountFlowUseCase(
            activity = activity,
            checkOtpRequirementUseCase = checkOtpRequirementUseCase,
            authenticateOtpUseCase = authenticateOtpUseCase,
            changeAccountUseCase = changeAccountUseCase,
            finalizeAccountChangeUseCase = finalizeAccountChangeUseCase,
            authService = authService,
            sessionRepository = sessionRepository,
            credentialRepository = credentialRepository
        )
    }
    
    // ViewModels
    fun createViewModel(): NUIInAppAccountViewModel {
        // The flow is passed as a lambda, not built here: each invocation with a delegate and
        // Activity runs createChangeAccountFlowUseCase and so gets a new AuthService and step use
        // cases. The other use cases are built once per view model.
        return NUIInAppAccountViewModel(
            getCachedAccountsUseCase = createGetCachedAccountsUseCase(),
            changeAccountFlowUseCaseFactory = { loginViewDelegate: NUILoginViewDelegate, activity: Activity ->
                createChangeAccountFlowUseCase(loginViewDelegate, activity)
            },
            removeCachedAccountUseCase = createRemoveCachedAccountUseCase(),
            getMaxCacheableCountUseCase = createGetMaxCacheableCountUseCase(),
            saveValidSessionUseCase = createSaveValidSessionUseCase(),
            getCurrentSessionUseCase = createGetCurrentSessionUseCase()
        )
    }
}
