/*
 * Keeps a weak reference to the activity that is currently resumed, updated by application
 * lifecycle callbacks, so other code can read it through the activity property.
 */
package kr.co.callalin.npaccount.lorralor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import java.lang.ref.WeakReference

internal class MTKActivityTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Held weakly so the tracker never keeps a finished activity alive; it is null between a pause
     * and the next resume.
     */
    private var currentActivity: WeakReference<Activity>? = null
    private var registered = false
    val activity: Activity?
        get() = currentActivity?.get()
    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Clearing only when the paused activity is the tracked one stops a pause from a different
        // activity erasing the current reference.
        if (currentActivity?.get() == activity) {
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    /**
     * Repeated calls after a successful registration do nothing; an Activity context also seeds
     * the reference, since it may already be resumed before callbacks exist.
     */
    fun register(context: Context) {
        if (registered) {
            return
        }
        val application = when (context) {
            is Application -> context
            is Activity -> {
                currentActivity = WeakReference(context)
                context.application
            }
            else -> null
        } ?: return
        application.registerActivityLifecycleCallbacks(this)
        registered = true
    }
}
