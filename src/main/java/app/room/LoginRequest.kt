package app.room

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val appId: String,
    val password: String,
    val secret: String,
    val toyKey: String,
    val toyState: String,
    val bSettingVoice: Boolean
)
