package app.capture

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import app.commandfilter.KmmJob
import java.lang.ref.WeakReference

/**
 * Follows the app's activities: the current one, the view to capture, and whether the app is in
 * the background. The listener hears each move between foreground and background.
 */
object CaptureJobMonitor : Application.ActivityLifecycleCallbacks {

    interface CaptureJobListener {
        fun onJobCreated(job: KmmJob)
        fun startStreaming(job: KmmJob, onRecordingFinished: (String) -> Unit)
        fun showSurvey(job: KmmJob)
        fun sendScreenCapture(job: KmmJob)
        fun onForeground()
        fun onBackground()
    }

    private var context: Context? = null
    private var listener: CaptureJobListener? = null
    private var currentActivity: WeakReference<Activity>? = null
    private var startedActivities = 0
    private var inBackground = false

    fun init(context: Context?, listener: CaptureJobListener) {
        this.listener = listener
        val appContext = context?.applicationContext ?: return
        if (appContext !== this.context) {
            (appContext as? Application)?.registerActivityLifecycleCallbacks(this)
            // The activity handed in counts as started once its window is shown (not yet in
            // onCreate, no more once stopped); in onStart or onResume, whose start has passed, from
            // when its window is shown; without one, the running game's activity counts.
            startedActivities = if (context !is Activity || context.window?.peekDecorView()?.isShown == true) 1 else 0
            if (context is Activity && startedActivities == 0) context.window?.decorView?.post { if (startedActivities == 0) onActivityStarted(context) }
        }
        this.context = appContext
        if (context is Activity) currentActivity = WeakReference(context)
    }

    fun getContext(): Context? = context

    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /** The engine's surface in the current activity, which drawing the decor view would miss. */
    fun getCaptureView(): View? = getCurrentActivity()?.window?.decorView?.let { findSurfaceView(it) }

    fun isInBackground(): Boolean = startedActivities == 0

    /** Tells the listener when the app has moved between foreground and background. */
    fun refresh() {
        val background = isInBackground()
        if (background == inBackground) return
        inBackground = background
        if (background) listener?.onBackground() else listener?.onForeground()
    }

    private fun findSurfaceView(view: View): SurfaceView? {
        if (view is SurfaceView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findSurfaceView(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        refresh()
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) startedActivities--
        refresh()
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity?.get() == activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
