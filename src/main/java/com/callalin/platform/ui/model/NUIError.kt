@file:JvmName("NUIErrorKt")

package com.callalin.platform.ui.model

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.NXPStandardError
import com.callalin.core_ktx.core.networking.NXPError

/**
 * The error a UI call reports: the server or SDK error code, its text and its detail. It is a
 * Throwable, so it can travel in Result.failure.
 */
open class NUIError @JvmOverloads constructor(
    val code: Int,
    override val message: String,
    val detail: String = "",
    cause: Throwable? = null
) : Throwable(message, cause), NXPStandardError {
    override val standardErrorCode: Int get() = code
    override val standardErrorMessage: String get() = message
    override val standardErrorDetail: String get() = detail

    override fun toString(): String = "NUIError(code=$code, message=$message, detail=$detail)"
}

/**
 * An NUIError stays as it is; an NXPError keeps its code, text and detail; any other throwable
 * becomes UNKNOWN_ERROR with its message.
 */
fun Throwable.toUIError(): NUIError = when (this) {
    is NUIError -> this
    is NXPError -> NUIError(errorCode, errorText.orEmpty(), errorDetail.orEmpty(), this)
    else -> NUIError(NXToyErrorCode.UNKNOWN_ERROR.code, message.orEmpty(), "", this)
}
