/*
 * Passes every captured screen frame on to the WebRTC screen capturer and logs a heartbeat line at
 * most once per interval.
 */
package app.stream

import android.content.Intent
import android.media.projection.MediaProjection
import app.logging.Logger2
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.VideoFrame

class ThrottledScreenCapturer(intent: Intent?, callback: MediaProjection.Callback) : ScreenCapturerAndroid(intent, callback) {
    private var lastLogTime = 0L
    override fun onFrame(frame: VideoFrame) {
        super.onFrame(frame)
        val now = System.currentTimeMillis()
        // Log at most once every 10 seconds
        if (now > lastLogTime + 10000) {
            Logger2.log("frame")
            // lastLogTime starts at 0, so the first frame always logs; it only moves forward when
            // a log happens.
            lastLogTime = now
        }
    }
}
