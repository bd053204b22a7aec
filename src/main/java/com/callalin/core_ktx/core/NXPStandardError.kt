/*
 * Describes an error by code and message; the detail falls back to the message.
 */
package com.callalin.core_ktx.core

interface NXPStandardError {
    abstract val standardErrorCode: Int
    abstract val standardErrorMessage: String
    open val standardErrorDetail: String
        get() = standardErrorMessage
}
