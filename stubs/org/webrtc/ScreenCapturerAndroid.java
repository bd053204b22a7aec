// Stand-in for WebRTC (org.webrtc): a screen capturer that captures nothing; onFrame is the hook
// subclasses forward frames through. startCapture hands its observer one (empty) frame.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid {
    private CapturerObserver capturerObserver;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    public void startCapture(int width, int height, int framerate) {
        capturerObserver.onCapturerStarted(true);
        onFrame(new VideoFrame());
    }

    public void stopCapture() {
        capturerObserver.onCapturerStopped();
    }

    public void dispose() {
    }

    public void onFrame(VideoFrame frame) {
        if (capturerObserver != null) capturerObserver.onFrameCaptured(frame);
    }
}
