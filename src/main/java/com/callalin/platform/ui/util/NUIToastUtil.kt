/*
 * Shows toasts one at a time on the main thread. Each show call launches a coroutine that takes a
 * shared mutex, picks a context, shows the toast and then keeps the lock for about the toast's
 * display time, so later calls wait in turn. On the HPE platform the toast needs a still-running
 * Activity; elsewhere the application context is used.
 */
package com.callalin.platform.ui.util

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object NUIToastUtil {
    /**
     * Milliseconds the queue stays locked after a toast: LONG_DELAY for Toast.LENGTH_LONG and
     * SHORT_DELAY for any other duration value.
     */
    private const val LONG_DELAY = 4100
    private const val SHORT_DELAY = 2600

    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed toast coroutine from cancelling the scope and every later
     * toast.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    @JvmStatic
    fun show(context: Context?, message: CharSequence) {
        show(context, message, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun show(context: Context?, message: CharSequence, duration: Int) {
        if (context == null) return

        val applicationContext = context.applicationContext
        // Held weakly so a queued toast does not keep a closed Activity alive; this is null for
        // non-Activity contexts.
        val activityRef = (context as? Activity)?.let { WeakReference(it) }

        scope.launch {
            // Toasts are shown one after another; the lock is held until the toast has disappeared.
            mutex.withLock {
                // A null context ends the coroutine without a toast, and withLock still releases
                // the mutex.
                val toastContext = toastContext(applicationContext, activityRef) ?: return@launch

                Toast.makeText(toastContext, message, duration).show()
                val delayDuration = if (duration == Toast.LENGTH_LONG) LONG_DELAY else SHORT_DELAY

                delay(delayDuration.toLong())
            }
        }
    }

    private fun toastContext(
        appContext: Context,
        activityRef: WeakReference<Activity>?,
    ): Context? {
        if (!NXPGooglePlayGamesUtil.isHpePlatform(appContext)) {
            return appContext
        }

        if (activityRef == null) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "Toast on GPG PC requires an Activity.",
            )
            return appContext
        }

        // Null when the Activity was collected or is reported as not running, which drops the
        // toast.
        return activityRef.get()
            ?.takeUnless(NXActivityUtil::isNotRunningActivity)
    }
}
