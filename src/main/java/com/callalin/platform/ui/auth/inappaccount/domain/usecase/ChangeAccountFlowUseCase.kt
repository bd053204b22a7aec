package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import android.app.Activity
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService

/**
 * 계정 전환 전체 플로우를 담당하는 유스케이스
 *
 * OTP 필요 여부에 따라 적절한 경로로 분기하고, 계정 변경부터 세션 확정까지의 전체 과정을 관리합니다.
 * 내부에서 OTP 인증, 약관 동의, 계정 변경, 세션 확정 등의 하위 작업을 순차적으로 수행합니다.
 * 이 UseCase의 결과가 최종 계정 전환 성공/실패를 결정하는 핵심 지점입니다.
 *
 * @property activity 약관 동의 등 UI 표시에 필요한 Activity
 * @property checkOtpRequirementUseCase OTP 필요 여부 확인을 위한 UseCase
 * @property authenticateOtpUseCase OTP 인증을 수행하는 UseCase
 * @property changeAccountUseCase 계정 변경 API를 호출하는 UseCase
 * @property finalizeAccountChangeUseCase 계정 변경 세션 확정 UseCase
 * @property authService 인증 관련 서비스
 * @property sessionRepository 세션 저장소
 * @property credentialRepository 자격증명 저장소 - 약관 동의 시 필요
 */
internal class ChangeAccountFlowUseCase(
    private val activity: Activity,
    private val checkOtpRequirementUseCase: CheckOtpRequirementUseCase,
    private val authenticateOtpUseCase: AuthenticateOtpUseCase,
    private val changeAccountUseCase: ChangeAccountUseCase,
    private val finalizeAccountChangeUseCase: FinalizeAccountChangeUseCase,
    private val authService: AuthService,
    private val sessionRepository: SessionRepository,
    private val credentialRepository: CredentialRepository
) {
    /**
     * 계정 전환 전체 플로우를 실행합니다
     *
     * 플로우: OTP 체크 -> [OTP 인증 or 즉시 계정 변경] -> 계정 변경 -> 약관 동의(필요시) -> 세션 확정
     *
     * @param session 현재 로그인된 세션
     * @return 최종 계정 전환 결과
     */
    suspend fun execute(session: NXToySession): Result<ChangeAccountFlowResult> {
        ToyLog.dd("changeFlow:started | userId=${session.userId}")

        val requiredOtpResult = checkOtpRequirementUseCase.execute(session)
        requiredOtpResult.exceptionOrNull()?.let {
            ToyLog.dd("changeFlow:failed | stage=checkOtpRequirement, message=${it.message}")
            return Result.failure(it)
        }

        // This cannot throw, because a failure has already returned above. The same holds for each
        // getOrThrow after an exceptionOrNull check below.
        val requirement = requiredOtpResult.getOrThrow()
        ToyLog.dd("changeFlow:routeSelected | route=${if (requirement.required) "otp" else "direct"}")

        // The OTP route returns whatever session authenticateOtpUseCase yields. changeAccount,
        // terms agreement and finalize are never run from here.
        return if (requirement.required) {
            handleOtpAuthentication(session)
        } else {
            handleDirectAccountChange(session)
        }
    }

    /**
     * OTP 인증이 필요한 경우의 처리
     *
     * OTP 인증 성공 시 반환된 세션으로 최종 결과를 반환합니다.
     *
     * @param session 현재 세션
     * @return OTP 인증 후 최종 계정 전환 결과
     */
    private suspend fun handleOtpAuthentication(session: NXToySession): Result<ChangeAccountFlowResult> {
        val authResult = authenticateOtpUseCase.execute(session)
        authResult.exceptionOrNull()?.let {
            ToyLog.dd("changeFlow:failed | route=otp, message=${it.message}")
            return Result.failure(it)
        }
        val updatedSession = authResult.getOrThrow()
        ToyLog.dd("changeFlow:completed | route=otp, userId=${updatedSession.userId}")

        return Result.success(ChangeAccountFlowResult(updatedSession))
    }

    /**
     * OTP 인증이 필요 없는 경우의 처리
     *
     * 계정 변경 -> 약관 동의(필요시) -> 세션 확정 순서로 진행합니다.
     *
     * @param session 현재 세션
     * @return 계정 전환 결과
     */
    private suspend fun handleDirectAccountChange(session: NXToySession): Result<ChangeAccountFlowResult> {
        val changeAccountResult = changeAccountUseCase.execute(session)
        // Each stage stops the flow at its first failure and returns that exception unchanged.
        // Later stages never run on a partial result.
        changeAccountResult.exceptionOrNull()?.let {
            ToyLog.dd("changeFlow:failed | route=direct, stage=changeAccount, message=${it.message}")
            return Result.failure(it)
        }
        val accountChangeResult = changeAccountResult.getOrThrow()

        val termsResult = resolveTermsAgreement(accountChangeResult)
        termsResult.exceptionOrNull()?.let {
            ToyLog.dd("changeFlow:failed | route=direct, stage=termsAgreement, message=${it.message}")
            return Result.failure(it)
        }
        val termsInfo = termsResult.getOrThrow()

        // Finalize receives changedSession from the account change, not the session passed to
        // execute. For Ready accounts accessToken is null and confirmedNewTerms is empty.
        val finalizeResult = finalizeAccountChangeUseCase.execute(
            session = accountChangeResult.changedSession,
            loginTermsList = termsInfo.loginTermsList,
            newTermsList = termsInfo.newTermsList,
            accessToken = termsInfo.accessToken
        )
        finalizeResult.exceptionOrNull()?.let {
            ToyLog.dd("changeFlow:failed | route=direct, stage=finalize, message=${it.message}")
            return Result.failure(it)
        }
        val finalSession = finalizeResult.getOrThrow()
        ToyLog.dd("changeFlow:completed | route=direct, userId=${finalSession.userId}")

        return Result.success(ChangeAccountFlowResult(finalSession))
    }

    /**
     * 계정 상태에 따른 약관 동의 처리 (Domain Layer)
     *
     * 약관 정보를 반환만 하며, 세션 상태는 변경하지 않습니다.
     */
    private suspend fun resolveTermsAgreement(
        changeResult: AccountChangeResult
    ): Result<TermsResult> {
        val accountInfo = changeResult.changedSession
        return when (val accountState = changeResult.accountState) {
            is AccountState.Ready -> {
                // No dialog is shown and the credential repository is left untouched. The existing
                // login terms pass through unchanged.
                Result.success(
                    TermsResult(
                        loginTermsList = accountInfo.loginTermsList,
                        accessToken = null,
                        newTermsList = emptyList()
                    )
                )
            }

            is AccountState.NeedsTermsAgreement -> {
                // The changed account's oid and nptoken are stored before the dialog opens, since
                // terms agreement needs the credential. The input session's credential is not used
                // here.
                credentialRepository.updateCredential(
                    NXPAuthRequestCredential(
                        accountInfo.userId,
                        accountInfo.nptoken
                    )
                )
                try {
                    // An exception thrown by the dialog, rather than a failed Result, is not
                    // turned into Result.failure. It escapes execute after the finally block.
                    val signupResult = authService.showUserAgreementDialog(
                        activity = activity,
                        termsList = accountState.allTermsList,
                        alertWhenCancel = false,
                        ticket = null
                    )
                    signupResult.fold(
                        onSuccess = { agreement ->
                            ToyLog.dd("termsAgreement:completed | agreedCount=${agreement.agreedTermsList.size}")
                            Result.success(
                                TermsResult(
                                    loginTermsList = accountInfo.loginTermsList,
                                    accessToken = agreement.accessToken,
                                    newTermsList = agreement.agreedTermsList
                                )
                            )
                        },
                        onFailure = { error ->
                            ToyLog.dd("termsAgreement:failed | message=${error.message}")
                            Result.failure(error)
                        }
                    )
                } finally {
                    // This runs whether the dialog succeeds, fails or throws, so the changed
                    // account's credential never outlives the terms step. If updateCredential
                    // itself throws, this cleanup does not run, because that call sits before the
                    // try.
                    credentialRepository.discardCredential()
                }
            }
        }
    }

}
