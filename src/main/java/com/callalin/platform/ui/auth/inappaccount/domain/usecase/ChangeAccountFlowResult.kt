/*
 * Carries the single session that an account change flow ends with.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession

data class ChangeAccountFlowResult(
    val finalSession: NXToySession
)
