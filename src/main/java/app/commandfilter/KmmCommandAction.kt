/*
 * Serializable pairing of an action's type with its timing and capture options.
 */
package app.commandfilter

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommandAction(
    val type: KmmCommandActionType,
    val option: KmmCommandActionOption,
)
