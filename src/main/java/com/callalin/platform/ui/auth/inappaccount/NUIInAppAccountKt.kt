/*
 * Copies the fields of a session into a new login result and a nested user info object. The in-app
 * account facade uses this as the success value when an account change completes.
 */
@file:JvmName("NUIInAppAccountKt")

package com.callalin.platform.ui.auth.inappaccount

import com.callalin.core.session.NXToySession
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo

fun NXToySession.toToyLoginResult(): ToyLoginResult {
    val result = ToyLoginResult().apply {
        // Inside apply, result refers to the login result's own result property. The local val is
        // not yet in scope in its initializer.
        result.guid = userId
        result.termsAgree = loginTermsList
        // The this@toToyLoginResult qualifier makes these reads come from the session, even when
        // the login result has members with the same names.
        result.sessionToken = this@toToyLoginResult.sessionToken
        result.npaCode = this@toToyLoginResult.npaCode
        result.umKey = this@toToyLoginResult.umKey
        result.loginResultType = this@toToyLoginResult.signInResultType.value
        result.npToken = nptoken
        result.nkUserInfo = NexonUserInfo().apply {
            this.NexonSN = this@toToyLoginResult.nexonSn
            this.MainAuthLevel = nexonAuthLevel
            this.NickName = nexonNickName
        }
    }
    return result
}
