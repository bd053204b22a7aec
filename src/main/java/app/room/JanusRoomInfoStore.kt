package app.room

import app.commandfilter.JanusRoomInfo

/** The room info of the last getJanusRoomInfo answer. */
object JanusRoomInfoStore {
    var roomInfo: JanusRoomInfo? = null
        private set

    fun store(info: JanusRoomInfo) {
        roomInfo = info
    }
}
