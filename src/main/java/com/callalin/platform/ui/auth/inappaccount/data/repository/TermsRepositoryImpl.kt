package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.platform.ui.auth.inappaccount.domain.repository.TermsRepository
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The agreement state of each term for the account the credential names.
 */
internal class TermsRepositoryImpl : TermsRepository {
    override suspend fun getTermsList(credential: NXPAuthRequestCredential): Result<List<NXToyTerm>> =
        suspendCancellableCoroutine { continuation ->
            NXPTermsManager.getInstance().getTermsList(credential) { termsList, error ->
                continuation.safeResume(if (termsList != null) Result.success(termsList) else Result.failure(error!!))
            }
        }
}
