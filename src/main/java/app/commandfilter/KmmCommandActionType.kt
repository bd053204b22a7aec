/*
 * Lists the action kinds, each tied to the string used in serialized form.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class KmmCommandActionType {
    @SerialName("screenCapture")
    SCREEN_CAPTURE,
    @SerialName("survey")
    SURVEY,
    /**
     * The serialized name is recordingStart, which differs from the constant name.
     */
    @SerialName("recordingStart")
    RECORDING,
    @SerialName("alwaysOnRecording")
    ALWAYS_ON_RECORDING,
}
