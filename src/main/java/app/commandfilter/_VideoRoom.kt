/*
 * Holds up to three optional room-detail entries, under US, EU and KR, each defaulting to null.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model._VideoRoom")
data class _VideoRoom (
    val US: _RoomInfo? = null,
    val EU: _RoomInfo? = null,
    val KR: _RoomInfo? = null,
)
