package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The answer of checking a verification code.
 */
class NXPArenaVerifyCodeResponse : NXToyResult()
