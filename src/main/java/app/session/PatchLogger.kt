/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package app.session

import android.util.Log

object PatchLogger {
    fun log(msg: String?) {
        // A null msg throws NullPointerException here, so pass non-null text.
        Log.d("[MTKPatcher]", msg!!)
    }
}
