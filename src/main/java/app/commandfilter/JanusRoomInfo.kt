package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer of getJanusRoomInfo: the video room and the mountpoints, each by region.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.JanusRoomInfo")
data class JanusRoomInfo(
    val videoRoom: _VideoRoom = _VideoRoom(),
    val mountpoint: _Mountpoint = _Mountpoint()
)
