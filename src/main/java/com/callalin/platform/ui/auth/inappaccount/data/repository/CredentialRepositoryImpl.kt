package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.auth.inappaccount.domain.repository.CredentialRepository

/**
 * The session manager's request credential: requests go out with the given one until it is
 * discarded, while the session stays as it is.
 */
internal class CredentialRepositoryImpl : CredentialRepository {
    override fun updateCredential(credential: NXPAuthRequestCredential) {
        NXToySessionManager.getInstance().onUpdateCredential(credential)
    }

    override fun discardCredential() {
        NXToySessionManager.getInstance().onDiscardCredential()
    }
}
