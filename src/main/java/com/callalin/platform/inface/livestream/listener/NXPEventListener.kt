package com.callalin.platform.inface.livestream.listener

/**
 * Receives the livestream events that native code hands to NXPLivestreamAndroid.
 */
fun interface NXPEventListener {
    fun onMessage(eventName: String, body: String)
}
