/*
 * Routes activity results to one-shot callbacks keyed by request code. Registering stores the
 * callback in a concurrent map, and a null callback is ignored. Registering again for the same
 * code replaces the earlier callback.
 */
package com.callalin.core_ktx.core.android

import android.content.Intent

import com.callalin.core_ktx.core.log.ToyLog

import java.util.concurrent.ConcurrentHashMap

object NXPActivityResultManager {

    interface ActivityResultCallback {
        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent)
    }

    private val activityResultCallbacks = ConcurrentHashMap<Int, ActivityResultCallback>()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Removing before invoking makes each registration fire at most once. A result with no
        // registered code is only logged.
        val callback = activityResultCallbacks.remove(requestCode)

        ToyLog.d(message = "onActivityResult(). requestCode :$requestCode, callback :$callback")

        callback?.onActivityResult(requestCode, resultCode, data)
    }

    fun registerActivityResultCallback(requestCode: Int, callback: ActivityResultCallback?) {
        callback?.also {
            activityResultCallbacks[requestCode] = it
        }
    }
}
