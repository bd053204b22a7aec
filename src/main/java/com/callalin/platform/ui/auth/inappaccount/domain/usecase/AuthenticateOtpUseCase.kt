package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import android.app.Activity
import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.service.AuthService

class AuthenticateOtpUseCase(
    private val activity: Activity,
    private val authService: AuthService
) {
    /**
     * OTP 재인증을 수행하고, 성공 시 획득한 인증 정보로 로그인합니다.
     */
    suspend fun execute(cachedSession: NXToySession): Result<NXToySession> {
        // 1. OTP 인증을 통해 재인증 정보(Auth Info)를 획득합니다.
        val authInfo = authService.authenticateWithOtp(activity, cachedSession).getOrElse { exception ->
            return Result.failure(exception)
        }
        // Reached only when OTP succeeded, so sign-in never runs without auth info. Its Result is
        // returned unchanged to the caller.
        return authService.signInWithAuthInfo(activity, authInfo)


    }
}
