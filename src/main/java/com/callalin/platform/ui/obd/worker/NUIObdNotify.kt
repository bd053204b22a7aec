/*
 * Builds the notifications for the download flow. Every variant starts from one shared builder,
 * which sets the app name as title, a small icon and, when it can be made, the app icon as the
 * large icon. The foreground variant adds nothing else. The result, progress and Wi-Fi variants
 * add text, sound or progress as needed, plus a tap action that opens the app with a bundle
 * describing the push.
 */
package com.callalin.platform.ui.obd.worker

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.obd.NUIObd
import com.callalin.platform.ui.push.NUINotificationIntentBuilder

@ExcludeFromDocs
internal class NUIObdNotify {
    /**
     * A bitmap icon is scaled to the system's large-icon size. Any other drawable is painted onto
     * an ARGB_8888 bitmap of that size. Any exception is logged and gives null, so the
     * notification is shown without a large icon.
     */
    private fun getApplicationIcon(applicationContext: Context): Bitmap? =
        kotlin
            .runCatching {
                val drawable = applicationContext.packageManager.getApplicationIcon(applicationContext.packageName)
                val resources = applicationContext.resources
                val width = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
                val height = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
                if (drawable is BitmapDrawable) {
                    Bitmap.createScaledBitmap(drawable.bitmap, width, height, false)
                } else {
                    Bitmap
                        .createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        .apply {
                            val canvas = Canvas(this)
                            drawable.setBounds(0, 0, canvas.width, canvas.height)
                            drawable.draw(canvas)
                        }
                }
            }.getOrElse {
                NUIObd.functionErrorPlexLog(throwable = it)
                null
            }

    /**
     * Returns null when no launching intent is found. All variants share one request code, and
     * FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent, so the latest
     * message wins. From Android S on, the mutability flag must be given, hence FLAG_IMMUTABLE.
     */
    private fun getLaunchPendingIntent(
        applicationContext: Context,
        message: String,
    ): PendingIntent? =
        NUINotificationIntentBuilder().getLaunchingIntent(applicationContext)?.let { intent ->
            PendingIntent.getActivity(
                applicationContext,
                18324,
                Intent(intent).apply {
                    putExtra(
                        "obd_local_push_click_event_extra",
                        Bundle().apply {
                            putString("pushsourcetype", "obd")
                            putString("body", message)
                            putString("subject", NXApplicationUtil.getApplicationName(applicationContext))
                        },
                    )
                },
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else -> PendingIntent.FLAG_UPDATE_CURRENT
                },
            )
        }

    /**
     * Defaults to the download-done icon. The progress variant passes the in-progress icon.
     */
    private fun getNotificationBuilder(
        applicationContext: Context,
        channelId: String,
        smallIcon: Int = android.R.drawable.stat_sys_download_done,
    ): NotificationCompat.Builder =
        NotificationCompat
            .Builder(
                applicationContext,
                channelId,
            ).apply {
                setContentTitle(NXApplicationUtil.getApplicationName(applicationContext))
                setSmallIcon(smallIcon)
                getApplicationIcon(applicationContext)?.let { largeIcon ->
                    setLargeIcon(largeIcon)
                }
            }

    /**
     * Dismisses itself on tap and plays the default notification sound. Body text is set only for
     * a non-empty message.
     */
    fun getDownloadResultNotification(
        applicationContext: Context,
        channelId: String,
        pushMessage: String,
    ): Notification {
        val builder = getNotificationBuilder(applicationContext, channelId)
        builder.setAutoCancel(true)
        builder.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
        )
        if (pushMessage.isNotEmpty()) {
            builder.setContentText(pushMessage)
        }

        getLaunchPendingIntent(applicationContext, pushMessage)?.let {
            builder.setContentIntent(it)
        }
        return builder.build()
    }

    /**
     * Used for the worker's foreground service: title and icons only, with no text or tap action.
     */
    fun getForegroundNotification(
        applicationContext: Context,
        channelId: String,
    ): Notification = getNotificationBuilder(applicationContext, channelId).build()

    fun getProgressNotification(
        applicationContext: Context,
        channelId: String,
        pushMessage: String,
        progress: Int,
        max: Int,
    ): Notification {
        val builder =
            getNotificationBuilder(
                applicationContext,
                channelId,
                android.R.drawable.stat_sys_download,
            )
        // A determinate bar. For example, max 100 with progress 40 shows 40 percent.
        builder.setProgress(max, progress, false)
        if (pushMessage.isNotEmpty()) {
            builder.setContentText(pushMessage)
        }
        getLaunchPendingIntent(applicationContext, pushMessage)?.let {
            builder.setContentIntent(it)
        }
        return builder.build()
    }

    /**
     * Uses big-text style so a long message can expand. High priority and sound affect versions
     * before channels; on newer versions the channel's importance applies.
     */
    fun getWifiConnectedNotification(
        applicationContext: Context,
        channelId: String,
        pushMessage: String,
    ): Notification {
        val builder = getNotificationBuilder(applicationContext, channelId)
        if (pushMessage.isNotEmpty()) {
            builder.setContentText(pushMessage)
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(pushMessage))
        }
        builder.priority = NotificationCompat.PRIORITY_HIGH
        builder.setAutoCancel(true)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        getLaunchPendingIntent(applicationContext, pushMessage)?.let {
            builder.setContentIntent(it)
        }
        return builder.build()
    }
}
