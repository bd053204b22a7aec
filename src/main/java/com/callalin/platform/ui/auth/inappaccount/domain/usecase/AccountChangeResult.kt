/*
 * Pairs the session after an account change with its AccountState.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession

data class AccountChangeResult(
    val changedSession: NXToySession,
    val accountState: AccountState
)
