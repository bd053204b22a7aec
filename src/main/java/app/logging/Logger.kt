package app.logging

import android.util.Log

object Logger {
    fun error(message: String) {
        Log.e("Lorralor", message)
        Logger2.log(message)
    }
}
