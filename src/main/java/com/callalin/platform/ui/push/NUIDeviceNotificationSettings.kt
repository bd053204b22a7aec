/*
 * Reports whether the app's notifications are enabled and opens the system page for them.
 * getDeviceNotificationStatus reads NotificationManagerCompat on the main dispatcher and gives
 * Authorized or Denied to the listener. openDeviceNotificationSettings launches the settings
 * screen, then registers a one-shot lifecycle observer that re-reads the status when the process
 * resumes.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Intent
import android.provider.Settings

import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import androidx.core.app.NotificationManagerCompat

object NUIDeviceNotificationSettings {
    fun getDeviceNotificationStatus(activity: Activity, listener: ((NUIDeviceNotificationStatus) -> Unit)?) {
        CoroutineScope(Dispatchers.Main).launch {
            val permissionStatus = if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) NUIDeviceNotificationStatus.Authorized else NUIDeviceNotificationStatus.Denied
            listener?.invoke(permissionStatus)
        }
    }

    fun openDeviceNotificationSettings(activity: Activity, listener: ((NUIDeviceNotificationStatus) -> Unit)?) {
        val context = activity.applicationContext
        // On this platform the settings page is not opened, and the listener gets Unknown at once.
        if (NXPGooglePlayGamesUtil.isHpePlatform(context)) {
            listener?.invoke(NUIDeviceNotificationStatus.Unknown)
            return
        }

        val intent = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)

        addProcessLifecycleObserver(activity, listener)
        
    }

    private fun addProcessLifecycleObserver(activity: Activity, listener: ((NUIDeviceNotificationStatus) -> Unit)?) {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(object : NXPProcessLifecycleObserver {
            override fun onResume() {
                // Removed before anything else, so it fires only on the first resume.
                NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this)
                // If the activity is no longer running on return, Unknown is reported instead of a
                // fresh status.
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    listener?.invoke(NUIDeviceNotificationStatus.Unknown)
                    return
                }

                getDeviceNotificationStatus(activity, listener)
            }

            override fun onPause() {}
        })
    }
}
