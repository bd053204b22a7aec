package kr.co.callalin.npaccount.auth.result

import com.callalin.core.requestpostman.result.NXToyResult

/**
 * The answer of sending a verification code by e-mail.
 */
class NXPArenaSendCodeByEmailResponse : NXToyResult()
