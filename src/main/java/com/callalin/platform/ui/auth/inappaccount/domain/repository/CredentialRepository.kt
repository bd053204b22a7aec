package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

/**
 * Repository interface for the credential requests are sent with while an account change runs
 */
internal interface CredentialRepository {
    fun updateCredential(credential: NXPAuthRequestCredential)

    fun discardCredential()
}
