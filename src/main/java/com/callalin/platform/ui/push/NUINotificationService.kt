/*
 * Handles a notification button press delivered as an intent. On the IntentService worker thread
 * it reads the message and the button as parcelable extras. It then has
 * NUINotificationActionExecutor log the click and run the action, in that order. The flow matches
 * the job-based handler, but here the extras are typed parcelables rather than JSON strings.
 */
package com.callalin.platform.ui.push

import android.app.IntentService
import android.content.Intent
import android.os.Build
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

@Suppress("DEPRECATION")
class NUINotificationService(val name: String? = "NXPNotificationService"): IntentService(name) {

    override fun onHandleIntent(intent: Intent?) {
        if(intent != null) {
            var notificationMessage: NUINotificationMessage? = null
            var buttonInfo: NUINotificationButtonInfo? = null

            try {
                // API 33 and later use the class-typed getParcelableExtra. Earlier versions use
                // the deprecated untyped overload, which the class-level suppression covers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    notificationMessage = intent.getParcelableExtra("NOTIFICATION_MESSAGE", NUINotificationMessage::class.java)
                    buttonInfo = intent.getParcelableExtra("BUTTON_INFO", NUINotificationButtonInfo::class.java)

                } else {
                    notificationMessage = intent.getParcelableExtra<NUINotificationMessage>("NOTIFICATION_MESSAGE")
                    buttonInfo = intent.getParcelableExtra<NUINotificationButtonInfo>("BUTTON_INFO")
                }
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : " + e.message)
            }

            if(notificationMessage != null && buttonInfo != null) {
                // Buttons without a defined action are dropped before any click log is sent.
                if(buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) {
                    return
                }
                val nxpNotificationActionExecutor = NUINotificationActionExecutor(this.applicationContext)
                nxpNotificationActionExecutor.sendActionClickLog(notificationMessage, buttonInfo)
                nxpNotificationActionExecutor.handleAction(notificationMessage, buttonInfo)
            }
        }
    }
}
