package com.callalin.platform.ui.policy.nexonopenapi.model

/**
 * Agreement flag for the policy; true means the agree switch is on.
 */
internal data class NUINexonOpenApiEnable(
    val state: Boolean,
)
