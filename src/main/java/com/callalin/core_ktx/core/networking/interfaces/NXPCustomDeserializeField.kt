package com.callalin.core_ktx.core.networking.interfaces

/**
 * Names under which a backend sends the error code, text and detail of an error body. Null keeps
 * the standard name (errorCode, errorText, errorDetail).
 */
interface NXPCustomDeserializeField {
    val alternateErrorCodeName: String?
        get() = null
    val alternateErrorTextName: String?
        get() = null
    val alternateErrorDetailName: String?
        get() = null
}
