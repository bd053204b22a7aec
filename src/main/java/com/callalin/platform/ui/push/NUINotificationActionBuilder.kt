package com.callalin.platform.ui.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * An action button of a notification. From Android 12 a tap opens NUINotificationOpenActivity
 * (services may not start activities from a notification); before, NUINotificationService runs
 * it.
 */
internal class NUINotificationActionBuilder {
    fun build(
        context: Context,
        buttonInfo: NUINotificationButtonInfo,
        messageModel: NUINotificationMessage,
        notificationId: Int,
        requestCode: Int,
    ): NotificationCompat.Action {
        val target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) NUINotificationOpenActivity::class.java else NUINotificationService::class.java
        val intent = Intent(context, target).apply {
            action = "$requestCode.${buttonInfo.index}"
            putExtra("NOTIFICATION_MESSAGE", messageModel)
            putExtra("BUTTON_INFO", buttonInfo)
            putExtra("NOTIFICATION_ID", notificationId)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, requestCode + buttonInfo.index + 1, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), flags)
        } else {
            PendingIntent.getService(context, requestCode + buttonInfo.index + 1, intent, flags)
        }
        return NotificationCompat.Action(0, buttonInfo.name, pendingIntent)
    }
}
