package com.callalin.platform.ui.auth.inappaccount.domain.service

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

/**
 * 로그인(SignIn) 및 세션(Session) 관련 인증 절차를 다루는 인터페이스.
 * 약관 동의, 정책 갱신, OTP 인증, 인증 정보를 이용한 로그인을 포함합니다.
 */
interface AuthService {
    // 약관 동의 결과(TermsAgreementResult)를 Result로 감싸 반환합니다.
    suspend fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean = false,
        ticket: String? = null
    ): Result<TermsAgreementResult>

    /**
     * Takes both the login terms and the new terms. The Result carries only success or failure,
     * with no value.
     */
    suspend fun updateV2Policy(
        activity: Activity,
        loginTermsList: List<NXToyTerm>,
        newTermsList: List<NXToyTerm>
    ): Result<Unit>

    /**
     * 이미 발급받은 인증 정보(`authInfo`)를 사용하여 로그인합니다.
     */
    suspend fun signInWithAuthInfo(
        activity: Activity,
        authInfo: NXPProviderAuthenticationInfo
    ): Result<NXToySession>

    /**
     * Only yields auth info and does not sign in. AuthenticateOtpUseCase passes the info to
     * signInWithAuthInfo for that.
     */
    suspend fun authenticateWithOtp(
        activity: Activity,
        cachedSession: NXToySession
    ): Result<NXPProviderAuthenticationInfo>

    /**
     * 동의한 약관 목록과 액세스 토큰을 담는 데이터 클래스
     */
    data class TermsAgreementResult(
        val agreedTermsList: List<NXToyTerm>,
        val accessToken: String?

    )

}
