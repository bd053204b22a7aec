package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.model.NXToyTerm

/**
 * The terms an account change finalizes with: the login terms, the token the agreement gave (if
 * any) and the newly agreed terms.
 */
internal data class TermsResult(
    val loginTermsList: List<NXToyTerm>?,
    val accessToken: String?,
    val newTermsList: List<NXToyTerm>
)
