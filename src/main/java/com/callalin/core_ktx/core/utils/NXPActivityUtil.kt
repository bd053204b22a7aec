/*
 * Runs work on the Android main thread, posting through one lazily created main-looper Handler
 * when called from any other thread.
 */
package com.callalin.core_ktx.core.utils

import android.os.Handler
import android.os.Looper

internal object NXPActivityUtil {
    private var mainHandler: Handler? = null

    fun getMainHandler(): Handler {
        if (mainHandler == null) {
            synchronized(NXPActivityUtil::class.java) { mainHandler = Handler(Looper.getMainLooper()) }
        }
        return mainHandler!!
    }

    fun runOnUiThread(action: Runnable) {
        // On the main thread the action runs at once, before this method returns, instead of being
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run()
        } else {
            getMainHandler().post(action)
        }
    }
}
