/*
 * Routes remote and local notifications to game-engine bridges. For a remote message, the
 * "extension" string is re-parsed into a nested JSON object, the rewritten JSON is stored back on
 * the message and sent to the Unity side, and the engine-shaped JSON goes to the Unreal side. If a
 * bridge call fails, the service posts a system notification instead. Foreground-flagged or forced
 * messages are posted after every attempt. Local pushes reach the engines only while the app runs
 * in the foreground, and the service shows them otherwise.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core.util.NXApplicationUtil
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.toJsonForEngine
import org.json.JSONException
import org.json.JSONObject

/**
 * The service draws the system notifications, and every fallback in notifyNotification passes true
 * as its last argument.
 */
class NUIFcmEngineImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.LOCAL_PUSH, "Notification : Engine notifyNotification")
        val isForce = message.isForce
        try {
            ToyLog.d(Push.LOCAL_PUSH, "Notify Engine sendMessage")

            val json = JSONObject(message.originalJson)
            // The stored extension is a JSON string, so "extension":"{\"a\":1}" becomes
            // "extension":{"a":1}; if that string is not valid JSON, JSONObject throws and the
            // Exception catch takes over.
            if (json.has("extension")) {
                val extension = json.optString("extension", "{}")
                json.remove("extension")
                json.put("extension", JSONObject(extension))
            }
            val jsonMessage = json.toString()

            // Writing it back means the Unity call and later users of the message see the
            // rewritten JSON.
            message.originalJson = jsonMessage

            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", message.originalJson)

            val jsonForEngine = message.toJsonForEngine().toString()
            NUIUnreal.forwardNotification(jsonForEngine)
        } catch (e: UnsatisfiedLinkError) {
            e.printStackTrace()
            // Forced and foreground messages are shown by the block after the try, so this fallback
            // is limited to the rest.
            if (isForce.not() && "1" != message.isForeground) {
                service.notifyNotification(context, message, extra, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (isForce.not() && "1" != message.isForeground) {
                service.notifyNotification(context, message, extra, true)
            }
        }

        // The foreground flag is checked first, so a forced message that also has isForeground "1"
        // is posted once, not twice.
        if ("1" == message.isForeground) {
            service.notifyNotification(context, message, extra, true)
        } else if (isForce) {
            service.notifyNotification(context, message, extra, true)
        }
    }

    @Throws(JSONException::class)
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        ToyLog.d(Push.LOCAL_PUSH, "Received local notification on Engine onLocalPush")

        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.LOCAL_PUSH, "Received local notification on foreground at Engine.")
            // Only this path adds isLocalPush; the remote path sends the message JSON without
            // adding it.
            val json = message.toJsonForEngine().apply {
                put("isLocalPush", true)
            }
            val jsonMessage = json.toString()
            NUIUnity.unitySendMessage("NPAccount", "OnReceiveNotification", jsonMessage)
            NUIUnreal.forwardNotification(jsonMessage)
        } else {
            // In the background the service shows it, here with false as the last argument.
            service.notifyNotification(context, message, bundle, false)
        }
    }
}
