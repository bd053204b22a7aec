/*
 * Holds the email and member ID of a user awaiting sign-up.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

data class NUIPendingSignUpUser(
    val email: String,
    val memberID: String
)
