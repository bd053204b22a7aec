package app.stream;

import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;

import app.log.Log2;
import okhttp3.WebSocket;

/**
 * A plugin handle of a Janus session with the peer connection it negotiates: the SDP offer or
 * answer goes out with a request, and local candidates are trickled as they are gathered.
 */
public class PeerHandle extends StreamHelper implements PeerConnection.Observer {
    public enum PeerHandleType { camera, screen }

    public PeerHandleType type = PeerHandleType.camera;
    public final WebSocket server;
    public SessionInfo session;
    public long handleId;
    public String attachTransaction = "";
    public PeerConnection handle;

    public PeerHandle(WebSocket server) {
        this.server = server;
    }

    public void addIceCandidate(IceCandidate candidate) {
        if (handle != null) handle.addIceCandidate(candidate);
    }

    /** Answers an offer of the gateway: a subscription's media or the text room's data channel. */
    public void handleOffer(String sdp, String plugin) {
        handle = SdkClient.INSTANCE.getFactory().createPeerConnection(new ArrayList<>(), this);
        handle.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.OFFER, sdp));
        handle.createAnswer(new Sdp() {
            @Override
            public void onCreateSuccess(SessionDescription answer) {
                handle.setLocalDescription(new Sdp() {
                    @Override
                    public void onSetSuccess() {
                        JanusMessages.answer(server, session, handleId, plugin.equals("janus.plugin.textroom") ? "ack" : "start", answer);
                    }
                }, answer);
            }
        }, new MediaConstraints());
    }

    public void handleAnswer(String sdp) {
        if (handle != null) handle.setRemoteDescription(new Sdp(), new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

    public void onOnlyObserversLeft() {
        Log2.info("only observers are left in the room of handle " + handleId);
    }

    /** Hangs up and detaches the handle, and closes its peer connection. */
    public void close() {
        if (handle == null) return;
        JanusMessages.hangup(server, session, handleId);
        JanusMessages.detach(server, session, handleId);
        handle.close();
        handle.dispose();
        handle = null;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        JanusMessages.trickle(server, session, handleId, candidate);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        if (state == PeerConnection.IceGatheringState.COMPLETE) JanusMessages.trickle(server, session, handleId, null);
    }

    /** An SDP step whose failure is only logged. */
    static class Sdp implements SdpObserver {
        @Override public void onCreateSuccess(SessionDescription sdp) {}
        @Override public void onSetSuccess() {}
        @Override public void onCreateFailure(String error) { Log2.error("sdp create failed : " + error); }
        @Override public void onSetFailure(String error) { Log2.error("sdp set failed : " + error); }
    }
}
