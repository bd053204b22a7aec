// Stand-in for WebRTC (org.webrtc): a screen capturer that captures nothing; onFrame is the hook
// subclasses forward frames through.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid {
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
    }

    public void onFrame(VideoFrame frame) {
    }
}
