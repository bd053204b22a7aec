/*
 * Shows a local notification built from the work input's message, but only when the app is not in
 * the foreground and the local hour is outside a quiet window, and logs which case applied. doWork
 * reads "pushMessage", or an empty string if it is absent, passes it to dispatchLocalPush and
 * reports success whether or not a notification was shown. The notification channel is created
 * only if it does not exist yet. Every post uses the same notification id, so a newer push
 * replaces one still on screen.
 */
package com.callalin.platform.ui.obd.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.callalin.core.util.NXApplicationUtil
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.obd.log.NUIObdPlexLog

class NUIObdDispatchLocalPushWorker(
    applicationContext: Context,
    params: WorkerParameters
) : Worker(applicationContext, params) {

    private val CHANNEL_ID = "connected_notification_channel"
    private val CHANNEL_NAME = "Download on Wi-Fi – Push"
    private val NOTIFICATION_ID = 18323
    override fun doWork(): Result {
        val pushMessage = inputData.getString("pushMessage") ?: ""
        dispatchLocalPush(
            pushMessage
        )
        return Result.success()
    }

    /**
     * The window wraps past midnight, so the two bounds are joined with OR: hours 23 and 3 count
     * as quiet, while 8 and 21 do not.
     */
    private fun isInQuietTime(): Boolean {
        val currentHour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY)
        return currentHour >= 22 || currentHour < 8
    }

    private fun dispatchLocalPush(pushMessage: String) {
        // Logs two flags: is_background is false only for the foreground case, and send_local_push
        // is true only after notify has been called.
        val onResult: (Boolean, Boolean) -> Unit = { isBackground: Boolean, sendLocalPush: Boolean ->
            NUIObd.functionResultPlexLog(
                NUIObdPlexLog.PlexLogFunction.RegisterForWiFiConnectedNotification
            ) {
                it.put("is_background", isBackground)
                it.put("send_local_push", sendLocalPush)
            }
        }

        if (NXApplicationUtil.isRunningForeground(applicationContext)) {
            onResult(false, false)
            return
        }

        if (isInQuietTime()) {
            onResult(true, false)
            return
        }

        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel is looked up first so that later runs reuse the existing one instead of
        // creating it again.
        val channel = notificationManager.getNotificationChannel(CHANNEL_ID)
        if (channel == null) {
            val newChannel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            newChannel.enableLights(false)
            notificationManager.createNotificationChannel(newChannel)
        }

        val notification = NUIObdNotify().getWifiConnectedNotification(
            applicationContext,
            CHANNEL_ID,
            pushMessage
        )

        // 푸시 노티피케이션 생성
        notificationManager.notify(NOTIFICATION_ID, notification)
        onResult(true, true)
    }
}
