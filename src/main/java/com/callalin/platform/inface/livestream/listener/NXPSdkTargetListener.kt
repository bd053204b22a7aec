package com.callalin.platform.inface.livestream.listener

/**
 * Receives the events of the streams subscribed with SubscribeStreamSdkTarget.
 */
fun interface NXPSdkTargetListener {
    fun onMessage(eventName: String, body: String)
}
