package com.callalin.platform.ui.analytics.eventkeys.core

import com.callalin.core_ktx.analytics.eventkeys.NXPGetEventKeysResponse

/**
 * The game's event keys from the server: for each event title, the key each provider sends it
 * under (slot "fAKey" for Firebase Analytics, "nxLogKey" for NXLog).
 */
internal object NUIEventKeysKeyLoader {
    private var eventKeys: Map<String, Map<String, String>> = emptyMap()

    fun setEventKeys(response: NXPGetEventKeysResponse) {
        eventKeys = response.getResult()?.eventKeys.orEmpty()
    }

    fun getEventKey(eventTitle: String, slot: String): String? = eventKeys[eventTitle]?.get(slot)
}
