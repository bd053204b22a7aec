/*
 * Receives FCM messages and turns them into device notifications. onMessageReceived copies the
 * message data into a Bundle and sends messages without the sender key to notifyOtherNotification.
 * Other messages may be stored and deferred behind an alarm when activity detection asks for a
 * delay; the rest go to the five-argument notifyNotification. That overload reports the push to
 * NUIPush, then either builds the notification itself on a background coroutine or forwards it to
 * the engine or native FcmInterface. customPushIntent is shared state that is replaced on every
 * received message.
 */
package com.callalin.platform.ui.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.google.firebase.messaging.RemoteMessage
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.android.NXPEngine
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import com.callalin.platform.ui.push.model.NUIPushInfo

import java.util.Calendar

import kr.co.callalin.npaccount.push.NPUserActivityReceiver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException

class NUIBaseFcmMessagingServiceImpl : FcmInterface {

    /**
     * Resolved once, on first use, from NXPEngine.isEngine, so later changes to that flag do not
     * switch the delegate; the delegate is given this instance.
     */
    private val fcmInterface: FcmInterface by lazy {
        if (NXPEngine.isEngine) {
            NUIFcmEngineImpl(this)
        } else {
            NUIFcmNativeImpl(this)
        }
    }
    companion object{
        /**
         * Shared by all instances and overwritten on each onMessageReceived call, set to null when
         * no custom intent is passed.
         */
        var customPushIntent: Intent? = null
    }

    private val KEY_SENDER = "senderNPSN"

    fun notify(context: Context, msg: NUINotificationMessage, extra: Bundle) {
        ToyLog.d(Push.PUSH, "Call Engine notifyNotification")
        fcmInterface.notifyNotification(context, msg, extra)
    }

    @JvmOverloads
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage, customIntent:Intent?=null) {
        ToyLog.dd("onMessageReceived: ${remoteMessage}")

        // Only intents with an explicit component get the app class loader for their extras, so
        // extras of the app's own Parcelable types can be unmarshalled.
        customIntent?.takeIf { it.component != null }?.apply {
            setExtrasClassLoader(context.classLoader)
        }

        customPushIntent = customIntent

        val messageData = Bundle()
        val data = remoteMessage.data


        // Each data entry becomes a string extra; the map has unique keys, so nothing is
        // overwritten here.
        data.entries.forEach { (key, value) ->
            messageData.putString(key, value)
        }

        val msgId = remoteMessage.messageId
        // The message id is stored under "google.message_id" only when it is present and
        // non-empty.
        if (msgId != null && msgId.isNotEmpty()) {
            messageData.putString("google.message_id", msgId)
        }

        // A message with no data, or with data that lacks the sender key, is treated as another
        // kind of push and never reaches activity detection.
        if (messageData.isEmpty || !messageData.containsKey(KEY_SENDER)) {
            ToyLog.d(Push.PUSH, "Message bundle is empty")
            notifyOtherNotification(context, messageData, data)
            return
        }

        val msg = NUINotificationMessage.from(context, messageData)
        // Falls back to "{}" when serialization yields null.
        msg.originalJson = NXPJsonUtil.toJsonString(data) ?: "{}"
        // The checks short-circuit: the delay is checked only when useActivity is "1", and the
        // push is stored only when a delay is wanted; if storing fails, the message is shown now.
        if (msg.useActivity == "1" && NUIUserActivityDetection().isPushDelay(context) && saveRemotePush(context, msg, messageData)) return

        notifyNotification(context, msg, messageData, NUIActivityDetectionLogInfo(), true)
    }

    fun onNewToken(context: Context, token: String) {
        ToyLog.dd("Notification.onNewToken, token:${token}")
        NUIFcmUtil().storeRegistrationToken(context, token)
        NUIPush.getInstance().registerPush(context, token, null)
    }

    @Throws(JSONException::class)
    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        fcmInterface.onLocalPush(context, bundle, message)
    }

    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {
        fcmInterface.notifyNotification(context, message, extra)
    }

    /**
     * Posts from a new Default-dispatcher coroutine, so this returns before the notification
     * appears.
     */
    fun notifyNotification(context: Context, message: NUINotificationMessage, bundle: Bundle, isRemotePush: Boolean) {
        CoroutineScope(Dispatchers.Default).launch {
            val builder = NUINotificationBuilder(context)
            // A null styleInfo counts as non-banner; banners get the group with a ".banner"
            // suffix, for example "event" becomes "event.banner", keeping them apart from the
            // plain group.
            if (message.styleInfo?.styleType != NUINotificationStyleInfo.StyleType.Banner) {
                builder.setGroup(message.group)
            } else {
                builder.setGroup(message.group + ".banner")
            }
            // One id, read from shared preferences, is used both to build and to post the
            // notification.
            val notificationId = NUINotificationSharedPreferenceUtils.getCurrentNotificationId(context)
            val noti = builder.build(context, message, isRemotePush, notificationId)
            NUINotificationManager.notify(context, noti, notificationId)
        }
    }

    /**
     * In the background the notification is always posted here. In the foreground, engine builds
     * delegate it, and native builds post only when isForeground is "1" or isForce is set;
     * otherwise only onPushReceive runs.
     */
    fun notifyNotification(context: Context, message: NUINotificationMessage, bundle: Bundle, activityDetectionInfo: NUIActivityDetectionLogInfo, isRemotePush: Boolean) {
        NUIPush.getInstance().onPushReceive(context, message, activityDetectionInfo)

        if (!NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.PUSH, "Received notification on Background. messageData length : ${bundle.keySet().size}, messageData : $bundle")
            notifyNotification(context, message, bundle, isRemotePush)
        } else {
            ToyLog.d(Push.PUSH, "Received message on foreground.")
            if (NXPEngine.isEngine) {
                ToyLog.d(Push.PUSH, "Engine received notification. message is $bundle")
                notifyNotification(context, message, bundle)
            } else {
                ToyLog.d(Push.PUSH, "Native App received notification.")
                if ("1" == message.isForeground || message.isForce) notifyNotification(context, message, bundle, isRemotePush)
            }
        }
    }

    /**
     * If the useTapjoyNoti meta-data flag is false, the message is dropped. In the foreground the
     * raw data goes to Unity as JSON; in the background it is posted as a notification.
     */
    private fun notifyOtherNotification(context: Context, remoteMessageBundle: Bundle, messageData: Map<String, String>) {
        if (NXApplicationUtil.getAppMetaDataTypeBoolean(context, "useTapjoyNoti")) {
            val messageToSend = NXPJsonUtil.toJsonString(messageData)
            if (NXApplicationUtil.isRunningForeground(context)) {
                NUIUnity.unitySendMessage("NPAccount", "OnMessageReceived", messageToSend)
            } else {
                // A missing or empty "body" is filled from "message", itself defaulting to "".
                if (remoteMessageBundle.getString("body", "").isNullOrEmpty()) remoteMessageBundle.putString("body", remoteMessageBundle.getString("message", ""))
                notifyNotification(context, NUINotificationMessage.from(context, remoteMessageBundle), remoteMessageBundle, true)
            }
        }
    }

    // Schedules an alarm one hour ahead and stores the push so it can be shown later
    private fun saveRemotePush(context: Context, msg: NUINotificationMessage, messageData: Bundle): Boolean {
        // The id is the current time as HHmmss, so 09:30:15 gives request code 93015. Two pushes
        // deferred in the same second share the request code and the stored key.
        val pushId = NXPDateUtil.getCurrentTimeFormat("HHmmss")
        val calendar = Calendar.getInstance()
        // Calendar rolls the date forward when the hour passes midnight.
        calendar.add(Calendar.HOUR_OF_DAY, 1)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, NPUserActivityReceiver::class.java)
        intent.putExtra("pushId", pushId)
        val pendingIntent = PendingIntent.getBroadcast(context, pushId.toInt(), intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)

        return try {
            // On Android 12 and later without exact-alarm permission, an inexact alarm is used;
            // otherwise an exact alarm that also fires while idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }
            val pushActivityDetection = NUIActivityDetectionLogInfo(
                isActivityDetection = true,
                serverToClientTime = NXPDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0),
                previousActionInfo = NUIUserActivitySharedPreference(context).getPreviousActionInfo()
            )
            // Extras that are missing or not strings are stored as "".
            val pushData = messageData.keySet().associate { it to messageData.getString(it).orEmpty() }.toMap()
            ToyLog.d(Push.ACTIVITY_DETECTION_PUSH, "[$pushId] Saved push info : $pushActivityDetection")
            NUIUserActivitySharedPreference(context).savePushInfo(pushId, NUIPushInfo(msg, pushData, pushActivityDetection))
            true
        } catch (e: Exception) {
            // Any failure returns false, so onMessageReceived shows the push immediately instead.
            ToyLog.e(Push.ACTIVITY_DETECTION_PUSH, "Catch exception when registering an alarm. exception message is ${e.message}")
            false
        }
    }
}
