package com.callalin.platform.ui.web

import android.app.Activity
import android.app.Dialog
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The messages (dialogs) a web view shows over its activity; they are closed with the web view.
 */
open class NUIWebMessageDelegate(activity: Activity?) {
    protected val activityRef = WeakReference(activity)
    protected val alerts = CopyOnWriteArrayList<Dialog>()

    fun closeAllAlerts() {
        alerts.forEach { it.dismiss() }
        alerts.clear()
    }
}
