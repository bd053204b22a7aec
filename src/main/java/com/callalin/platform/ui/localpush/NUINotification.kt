package com.callalin.platform.ui.localpush

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl
import com.callalin.platform.ui.push.model.NUINotificationMessage
import org.json.JSONArray
import org.json.JSONObject

/**
 * The game's local notifications. Each one, a JSON object
 * `{"notificationID": Int, "title", "message", "meta", "delay": seconds}`, is set as an alarm and,
 * when due, handed to the push pipeline as a local push (shown in the background, forwarded to the
 * engine in the foreground). With [isTextEncoded] the title, message and meta come base64-encoded.
 * A notification dispatched again under the same id replaces the earlier one.
 */
class NUINotification {

    @JvmOverloads
    fun dispatch(activity: Activity, notificationJson: String, isTextEncoded: Boolean = false) {
        schedule(activity.applicationContext, JSONObject(notificationJson), isTextEncoded)
    }

    @JvmOverloads
    fun dispatchList(activity: Activity, notificationsJson: String, isTextEncoded: Boolean = false) {
        val notifications = JSONArray(notificationsJson)
        for (i in 0 until notifications.length()) {
            schedule(activity.applicationContext, notifications.getJSONObject(i), isTextEncoded)
        }
    }

    fun cancel(activity: Activity, notificationId: Int) {
        cancel(activity.applicationContext, notificationId)
    }

    fun cancel(activity: Activity, notificationIds: IntArray) {
        notificationIds.forEach { cancel(activity.applicationContext, it) }
    }

    fun cancelAll(activity: Activity) {
        val context = activity.applicationContext
        scheduledIds(context).forEach { cancel(context, it.toInt()) }
    }

    private fun schedule(context: Context, notification: JSONObject, isTextEncoded: Boolean) {
        fun text(key: String): String = notification.optString(key).let {
            if (isTextEncoded && it.isNotEmpty()) NXStringUtil.base64DecodeStr(it) else it
        }

        val id = notification.getInt(KEY_ID)
        val extras = Bundle().apply {
            putString("subject", text("title"))
            putString("body", text("message"))
            putString("meta", text("meta"))
            putString("isLocalPush", "true")
        }
        val triggerAt = System.currentTimeMillis() + notification.optLong("delay") * 1000L
        ToyLog.d(Push.LOCAL_PUSH, "Local push $id set at $triggerAt")

        alarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context, id, extras))
        prefs(context).edit().putStringSet(KEY_IDS, scheduledIds(context) + id.toString()).apply()
    }

    private fun cancel(context: Context, notificationId: Int) {
        alarmManager(context).cancel(pendingIntent(context, notificationId, null))
        prefs(context).edit().putStringSet(KEY_IDS, scheduledIds(context) - notificationId.toString()).apply()
    }

    /**
     * The receiver shows a due local push through the push pipeline.
     */
    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras ?: return
            val id = intent.getIntExtra(KEY_ID, 0)
            prefs(context).edit().putStringSet(KEY_IDS, scheduledIds(context) - id.toString()).apply()
            val message = NUINotificationMessage.from(context, extras)
            NUIBaseFcmMessagingServiceImpl().onLocalPush(context, extras, message)
        }
    }

    private companion object {
        const val KEY_ID = "notificationID"
        const val KEY_IDS = "scheduledIds"

        fun prefs(context: Context) = context.getSharedPreferences("NUILocalPush", Context.MODE_PRIVATE)

        fun scheduledIds(context: Context): Set<String> = prefs(context).getStringSet(KEY_IDS, emptySet()).orEmpty()

        fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        /** The same id gives the same PendingIntent, so setting replaces and cancelling finds it. */
        fun pendingIntent(context: Context, id: Int, extras: Bundle?): PendingIntent {
            val intent = Intent(context, Receiver::class.java).putExtra(KEY_ID, id)
            extras?.let { intent.putExtras(it) }
            return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
