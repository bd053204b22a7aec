// Stand-in for WebRTC (org.webrtc): a video track fed by a video source.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack(String id) {
        super(id, "video");
    }
}
