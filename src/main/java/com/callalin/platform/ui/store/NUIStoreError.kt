/*
 * Store error that carries a numeric code and optional details; its Throwable message is
 * errorDescription.
 */
package com.callalin.platform.ui.store

@ConsistentCopyVisibility
data class NUIStoreError internal constructor(
    val code: Int,
    val errorDescription: String? = null,
    val failureReason: String? = null,
    val recoverySuggestion: String? = null,
    val underlyingError: Any? = null
) : Throwable(errorDescription)
