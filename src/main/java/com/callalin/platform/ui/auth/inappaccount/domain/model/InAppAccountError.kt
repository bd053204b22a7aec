package com.callalin.platform.ui.auth.inappaccount.domain.model

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.model.NUIError

/**
 * Factory for in-app account specific errors
 */
internal object InAppAccountError {
    
    /**
     * User canceled the in-app account flow
     */
    @JvmStatic
    fun inAppAccountUserCanceled(): NUIError {
        // subMessage is left empty; callers tell cancellation apart by its code.
        return NUIError(
            code = AuthErrorCode.InAppAccountUserCanceled.value,
            message = "inAppAccount user canceled",
            detail = ""
        )
    }
    
    /**
     * Unexpected login result type
     */
    @JvmStatic
    fun unexpectedLoginResultType(resultType: String): NUIError {
        // This, activityNotAvailable and sessionActivationFailed all share InternalLogicError, so
        // only message and subMessage tell them apart.
        return NUIError(
            code = AuthErrorCode.InternalLogicError.value,
            message = "Unexpected login result type",
            detail = resultType
        )
    }
    
    /**
     * SDK user has already logged in
     */
    @JvmStatic
    fun alreadyLoggedIn(userId: String): NUIError {
        // Uses the NXToy error code space, not AuthErrorCode, and puts the user id into the
        // message text.
        return NUIError(
            code = NXToyErrorCode.ALREADY_LOGIN.value,
            message = "User already logged in: $userId",
            detail = ""
        )
    }
    
    /**
     * Activity not available for operation
     */
    @JvmStatic
    fun activityNotAvailable(action: String): NUIError {
        return NUIError(
            code = AuthErrorCode.InternalLogicError.value,
            message = "Activity not available",
            detail = action
        )
    }
    
    /**
     * Session activation failed after account switch
     * 계정 전환 후 세션 활성화 실패
     */
    @JvmStatic
    fun sessionActivationFailed(detail: String = ""): NUIError {
        // With no detail given, subMessage is an empty string.
        return NUIError(
            code = AuthErrorCode.InternalLogicError.value,
            message = "Failed to complete account switch",
            detail = detail
        )
    }

    /**
     * Unknown error wrapper
     */
    @JvmStatic
    fun unknown(message: String, detail: String = "", cause: Throwable? = null): NUIError {
        return NUIError(
            code = AuthErrorCode.Unknown.value,
            message = message,
            detail = detail,
            cause = cause
        )
    }
    
    /**
     * OTP service is not available for this environment
     */
    @JvmStatic
    fun unsupportedOtpEnvironment(): NUIError {
        return NUIError(
            code = AuthErrorCode.UnsupportedEnvironment.value,
            message = "OTP provider not available",
            detail = "OTP service is not enabled for this environment"
        )
    }
    
    /**
     * Convert exception to NUIError
     */
    @JvmStatic
    fun fromThrowable(throwable: Throwable): NUIError {
        // An existing NUIError is returned unchanged so its code survives. Any other throwable
        // becomes Unknown with the original kept as cause, and a null message is replaced by
        // "Unknown error".
        return when (throwable) {
            is NUIError -> throwable
            else -> unknown(throwable.message ?: "Unknown error", cause = throwable)
        }
    }
}
