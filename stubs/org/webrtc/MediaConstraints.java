// Stand-in for WebRTC (org.webrtc): constraints of an offer or answer; none are read here.
package org.webrtc;

public class MediaConstraints {
}
