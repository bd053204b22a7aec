// Stand-in for WebRTC (org.webrtc): a media track with its id and kind.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private final String kind;
    private boolean disposed;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public void dispose() {
        disposed = true;
    }
}
