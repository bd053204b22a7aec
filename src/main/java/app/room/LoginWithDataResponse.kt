package app.room

import app.commandfilter.KmmCommand
import kotlinx.serialization.Serializable

/** The commands of this user and when to log in again (ms from now). */
@Serializable
data class LoginWithDataResponse(
    val commandList: List<KmmCommand> = emptyList(),
    val refreshInterval: Long
)
