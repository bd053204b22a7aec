// Stand-in for WebRTC (org.webrtc): a video source that counts the frames its capturer hands it.
package org.webrtc;

public class VideoSource {
    private boolean capturing;
    private int frames;

    private final CapturerObserver observer = new CapturerObserver() {
        @Override public void onCapturerStarted(boolean success) { capturing = success; }
        @Override public void onCapturerStopped() { capturing = false; }
        @Override public void onFrameCaptured(VideoFrame frame) { if (capturing) frames++; }
    };

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    public int frameCount() {
        return frames;
    }

    public void dispose() {
        capturing = false;
    }
}
