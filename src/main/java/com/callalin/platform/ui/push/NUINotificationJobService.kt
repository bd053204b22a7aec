/*
 * Runs as a scheduled job that turns a notification button press into its action. It reads the
 * message and the button as JSON strings from the job extras and parses them. It then hands both
 * to NUINotificationActionExecutor, which logs the click and then runs the action. A parse failure
 * is logged, and the job then does nothing.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.PersistableBundle
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

@SuppressLint("SpecifyJobSchedulerIdRange")
class NUINotificationJobService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val bundle: PersistableBundle = params.extras
        val notificationMessageStr: String? = bundle.getString("NOTIFICATION_MESSAGE")
        val buttonInfoStr: String? = bundle.getString("BUTTON_INFO")
        var notificationMessage: NUINotificationMessage? = null
        var buttonInfo: NUINotificationButtonInfo? = null
        try {
            // Both parses share one try block. If the message parse throws, the button is never
            // parsed and the job ends without acting.
            notificationMessage = NXPJsonUtil.fromObject(notificationMessageStr, NUINotificationMessage::class.java)
            buttonInfo = NXPJsonUtil.fromObject(buttonInfoStr, NUINotificationButtonInfo::class.java)
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "Catch exception when getting parcelable extra. message is : " + e.message
            )
        }
        if (notificationMessage != null && buttonInfo != null) {
            // A button with no defined action is neither logged nor executed.
            if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) {
                return false
            }
            val notificationActionExecutor = NUINotificationActionExecutor(this.applicationContext)
            notificationActionExecutor.sendActionClickLog(notificationMessage, buttonInfo)
            notificationActionExecutor.handleAction(notificationMessage, buttonInfo)
        }
        // Returning false tells the system the work finished inside this call, so the job is not
        // kept running.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // False asks the system not to reschedule the job if it is stopped early.
        return false
    }
}
