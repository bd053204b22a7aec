package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push

/**
 * Sends a message to a Unity game object through the Unity player, when the game is a Unity
 * build. Elsewhere the call is only logged.
 */
object NUIUnity {
    fun unitySendMessage(obj: String, method: String, msg: String) {
        try {
            Class.forName("com.unity3d.player.UnityPlayer")
                .getMethod("UnitySendMessage", String::class.java, String::class.java, String::class.java)
                .invoke(null, obj, method, msg)
        } catch (e: ReflectiveOperationException) {
            ToyLog.d(Push.PUSH, "UnityPlayer is not available: $e")
        }
    }
}
