/*
 * Declares the suspend contract that fetches the terms list for an auth credential, with the
 * outcome wrapped in a Result.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.model.NXToyTerm

/**
 * Repository interface for terms operations
 */
internal interface TermsRepository {
    suspend fun getTermsList(
        credential: NXPAuthRequestCredential
    ): Result<List<NXToyTerm>>
}
