package com.callalin.platform.ui.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/** Runs the action button a user tapped, from the intent NUINotificationActionBuilder made. */
internal object NUINotificationActionProcessor {
    fun processFromContext(activity: Activity, intent: Intent?) {
        intent ?: return
        val (message, buttonInfo) = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("NOTIFICATION_MESSAGE", NUINotificationMessage::class.java) to
                    intent.getParcelableExtra("BUTTON_INFO", NUINotificationButtonInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<NUINotificationMessage>("NOTIFICATION_MESSAGE") to
                    intent.getParcelableExtra<NUINotificationButtonInfo>("BUTTON_INFO")
            }
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : " + e.message)
            return
        }
        if (message == null || buttonInfo == null || buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) return

        intent.getIntExtra("NOTIFICATION_ID", -1).takeIf { it >= 0 }?.let {
            (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(it)
        }
        val executor = NUINotificationActionExecutor(activity.applicationContext)
        executor.sendActionClickLog(message, buttonInfo)
        executor.handleAction(message, buttonInfo)
    }
}
