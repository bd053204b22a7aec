package com.callalin.platform.ui.localpush

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.callalin.core.android.NXPApplicationManager
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The game's local notifications: set as alarms, shown when due, cancelled by id. */
@RunWith(RobolectricTestRunner::class)
class NUINotificationTest {

    @After
    fun tearDown() {
        LocalServer.stop()
    }

    @Test
    fun localPushIsShownWhenDueAndCancelledOnesAreNot() {
        val app = RuntimeEnvironment.getApplication()
        LocalServer.start()
        NXPApplicationManager.getInstance().onCreate(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

        // The plain variant of the bridge sends the texts base64-encoded.
        NUINotification().dispatchList(activity, """[{"notificationID":3,"title":"UmFpZA==","message":"U3RhcnRz","delay":60},
            {"notificationID":4,"title":"eA==","message":"eQ==","delay":120}]""", true)
        assertEquals(2, alarms.scheduledAlarms.size)
        NUINotification().cancel(activity, intArrayOf(4))
        assertEquals(1, alarms.scheduledAlarms.size)
        val due = alarms.nextScheduledAlarm!!
        assertEquals(60_000.0, (due.triggerAtTime - System.currentTimeMillis()).toDouble(), 5_000.0)

        // Due in the background: the receiver shows it as a local push.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(ArrayList())
        NUINotification.Receiver().onReceive(app, shadowOf(due.operation).savedIntent)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        repeat(100) {
            if (shadowOf(manager).allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Raid" }) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("Raid"), shadowOf(manager).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() })
    }
}
