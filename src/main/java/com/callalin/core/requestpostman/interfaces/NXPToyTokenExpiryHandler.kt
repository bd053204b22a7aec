/*
 * Contract for spotting and recovering from auth token problems. validateAuth maps a request error
 * code to an AuthState, refreshToken reports its outcome through the two callback interfaces, and
 * updateWith takes in a new token.
 */
package com.callalin.core.requestpostman.interfaces

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

interface NXPToyTokenExpiryHandler {

    var authRequestCredential: NXPAuthRequestCredential

    fun refreshToken(successCallback: TokenRefreshSuccessCallback, failureCallback: TokenRefreshFailureCallback)

    fun validateAuth(errorCode: Int): AuthState

    fun updateWith(npToken: String)

    enum class AuthState(val value: Int) {
        Normal(0),
        UnauthorizedAuthToken(1),
        ExpiredAuthToken(2);

        companion object {
            private val CACHE: Map<Int, AuthState> = AuthState.values().associateBy {it.value}
            /**
             * Unknown codes fall back to Normal rather than failing, e.g. fromValue(7) returns
             * Normal.
             */
            fun fromValue(value: Int): AuthState = CACHE[value] ?: Normal
        }
    }

    interface TokenRefreshSuccessCallback {
        fun onSuccess(token: String)
    }

    interface TokenRefreshFailureCallback {
        fun onFailed(errorCode: Int, errorText: String?, errorDetail: String?)
    }
}
