package app.stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;

import app.AppSettings;
import okhttp3.WebSocket;

/**
 * This client's video publisher. Once it has joined the room it offers its track, and the
 * configure request that carries the offer has the gateway record the stream.
 */
public class VideoStream extends PluginHandle {
    public long id;
    private final VideoTrack track;

    public VideoStream(WebSocket server, String name, PeerHandleType type, VideoTrack track) {
        super(server, name);
        this.type = type;
        this.track = track;
    }

    /** The video room's events about this handle: joined, and participants joining. */
    public void onPluginData(JSONObject data) {
        if (data == null) return;
        if ("joined".equals(data.optString("videoroom"))) publish();
        JSONArray attendees = data.optJSONArray("attendees");
        if (attendees != null) for (int i = 0; i < attendees.length(); i++) addPeer(attendees.optJSONObject(i), data.optLong("room"));
        addPeer(data.optJSONObject("joining"), data.optLong("room"));
    }

    private void publish() {
        handle = SdkClient.INSTANCE.getFactory().createPeerConnection(new ArrayList<>(), this);
        handle.addTrack(track, Collections.singletonList(name));
        handle.createOffer(new Sdp() {
            @Override
            public void onCreateSuccess(SessionDescription offer) {
                handle.setLocalDescription(new Sdp() {
                    @Override
                    public void onSetSuccess() {
                        JanusMessages.configure(server, session, handleId, offer, RecordPathBuilder.INSTANCE.buildFileName(type.name()));
                    }
                }, offer);
            }
        }, new MediaConstraints());
    }

    /** A participant that publishes nothing, told by its display JSON ({"name", "role"}). */
    private void addPeer(JSONObject attendee, long roomId) {
        if (attendee == null) return;
        Peer peer = new Peer(server);
        peer.session = session;
        peer.id = attendee.optLong("id");
        peer.roomId = roomId;
        JSONObject display = attendee.optJSONObject("display");
        if (display == null) display = parse(attendee.optString("display"));
        peer.name = display.optString("name", String.valueOf(peer.id));
        peer.role = display.optString("role", "observer");
        AppSettings.getInstance().peers.add(peer);
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
