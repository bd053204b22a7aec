package com.callalin.platform.inface.livestream.listener

/**
 * Receives the native side's auth status after it changes.
 */
fun interface NXPChangedAuthListener {
    fun onChanged(status: Int)
}
