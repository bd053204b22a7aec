/*
 * Shows a large spinner centred over an activity's content and blocks touches on that activity's
 * window until it is hidden. Both show and hide post their work to the main handler, so they can
 * be called from any thread and run in the order they were called. The spinner, its layout and the
 * window are set together when first shown and cleared together in hide, so the next show builds a
 * new set.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.callalin.core.util.NXActivityUtil

internal class NUILoadingProgressBar {
    private var progressbar: ProgressBar? = null
    private var progressLayout: RelativeLayout? = null
    private var window: Window? = null

    private fun createProgressBar(activity: Activity?): ProgressBar? {
        if (null == activity) {
            return null
        }

        val progressBar =
            ProgressBar(activity, null, android.R.attr.progressBarStyleLarge).apply { isIndeterminate = false }
        progressbar = progressBar
        val relativeLayout =
            RelativeLayout(activity).apply { gravity = Gravity.CENTER }.apply { addView(progressBar) }
        progressLayout = relativeLayout

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Added over the existing content at MATCH_PARENT size, so the centring layout spans the
        // whole content area.
        activity.addContentView(relativeLayout, params)
        window = activity.window
        return progressBar
    }

    fun hide() {
        NXActivityUtil.getMainHandler().post {
            // With no spinner present this does nothing, so calling hide twice, or before any
            // show, has no effect.
            progressbar?.let { progressBar: ProgressBar ->
                progressBar.visibility = View.GONE
                progressLayout?.removeView(progressBar)
                (progressLayout?.parent as ViewManager).removeView(progressLayout)
                window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                window = null
                progressbar = null
                progressLayout = null
            }
        }
    }

    fun show(activity: Activity?) {
        NXActivityUtil.getMainHandler().post {
            if (null == progressbar) {
                // A null activity gives no spinner, and the post then ends without setting the
                // touch flag.
                progressbar = createProgressBar(activity) ?: return@post
            }
            // Block touches on the underlying window while loading
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressbar?.visibility = View.VISIBLE
        }
    }
}
