// Stand-in for WebRTC (org.webrtc): one captured frame; no pixel data in this stand-in.
package org.webrtc;

public class VideoFrame {
}
