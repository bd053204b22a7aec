/*
 * Holds one flag telling whether the policy agreement is currently on.
 */
package com.callalin.platform.ui.policy.nexonopenapi.model

data class NUINexonOpenApiEnable(
    val state: Boolean,
)
