/*
 * Defines the two row kinds the account list adapter shows: a stored account with its session and
 * flags, and the add-account row.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.adapter

import com.callalin.core.session.NXToySession

internal sealed class NUIAccountListItem {
    data class Account(
        val session: NXToySession,
        val displayName: String,
        val email: String,
        val isCurrentAuthenticatedUser: Boolean = false,
    ) : NUIAccountListItem()

    data class AddAccount(
        val isEnabled: Boolean = true,
    ) : NUIAccountListItem()
}
