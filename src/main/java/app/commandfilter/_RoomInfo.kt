/*
 * Serializable connection details for one room: socket and REST endpoints, identifiers and pins,
 * each optional, with numeric IDs defaulting to zero.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._RoomInfo")
data class _RoomInfo (
    val socketUrl: String? = null,
    val restUrl: String? = null,
    val id: Long = 0,
    val pin: String? = null,
    val janusRoomId: Long = 0,
    val janusRoomPin: String? = null,
    val transaction: String? = null
)
