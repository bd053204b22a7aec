/*
 * Holds an action's required offset and duration; forceRecording and screenOption use their
 * defaults when missing from input.
 */
package app.commandfilter

import kotlinx.serialization.Serializable

@Serializable
data class KmmCommandActionOption(
    val offset: Long,
    val duration: Long,
    val forceRecording: Boolean = false,
    val screenOption: SurveyScreenOption = SurveyScreenOption(),
)
