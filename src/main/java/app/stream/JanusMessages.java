package app.stream;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.AppSettings;
import app.log.Log2;
import okhttp3.WebSocket;

/**
 * The requests of the Janus WebSocket protocol. Each gets a new transaction id, and the request is
 * kept under that id until the gateway acknowledges it, so replies can be told by what they answer.
 */
public final class JanusMessages {
    private static final Map<String, JSONObject> transactions = new ConcurrentHashMap<>();

    private JanusMessages() {}

    public static JSONObject getTransaction(String transaction) {
        return transactions.get(transaction);
    }

    public static void removeTransaction(String transaction) {
        transactions.remove(transaction);
    }

    public static String createSession(WebSocket server) {
        return send(server, request(JanusMessageType.create, 0));
    }

    public static String attach(WebSocket server, SessionInfo session, String plugin) {
        return send(server, put(request(JanusMessageType.attach, session.sessionId), "plugin", plugin));
    }

    /** Asks the text room plugin for its data channel; the gateway answers with an offer. */
    public static String attachTextRoom(WebSocket server, SessionInfo session, long handleId) {
        return message(server, session.sessionId, handleId, put(new JSONObject(), "request", "setup"), null);
    }

    /** Joins the video room as the subscriber of a remote peer's feed. */
    public static String joinVideoRoom(WebSocket server, long roomId, long handleId) {
        Peer peer = null;
        for (Peer p : AppSettings.getInstance().peers) if (p.handleId == handleId) peer = p;
        JSONObject body = put(put(put(new JSONObject(), "request", "join"), "room", roomId), "ptype", "subscriber");
        if (peer != null) put(body, "feed", peer.id);
        return message(server, AppSettings.getInstance().mainSession.sessionId, handleId, body, null);
    }

    public static String joinPublisher(WebSocket server, SessionInfo session, long handleId, long roomId, String pin, String display) {
        JSONObject body = put(put(put(put(new JSONObject(), "request", "join"), "room", roomId), "ptype", "publisher"), "display", display);
        if (pin != null) put(body, "pin", pin);
        return message(server, session.sessionId, handleId, body, null);
    }

    /** Publishes the offer's media and has the gateway record it to [filename]. */
    public static String configure(WebSocket server, SessionInfo session, long handleId, SessionDescription offer, String filename) {
        JSONObject body = put(put(put(put(put(new JSONObject(), "request", "configure"), "audio", false), "video", true), "record", true), "filename", filename);
        return message(server, session.sessionId, handleId, body, offer);
    }

    /** Answers an offer of the gateway: "start" for a subscription, "ack" for the text room. */
    public static String answer(WebSocket server, SessionInfo session, long handleId, String request, SessionDescription answer) {
        return message(server, session.sessionId, handleId, put(new JSONObject(), "request", request), answer);
    }

    /** Sends a local candidate; null tells the gateway that gathering is complete. */
    public static String trickle(WebSocket server, SessionInfo session, long handleId, IceCandidate candidate) {
        JSONObject value = candidate == null ? put(new JSONObject(), "completed", true)
            : put(put(put(new JSONObject(), "sdpMid", candidate.sdpMid), "sdpMLineIndex", candidate.sdpMLineIndex), "candidate", candidate.sdp);
        return send(server, put(handle(request(JanusMessageType.trickle, session.sessionId), handleId), "candidate", value));
    }

    public static String keepAlive(WebSocket server, long sessionId) {
        return send(server, request(JanusMessageType.keepalive, sessionId));
    }

    public static String hangup(WebSocket server, SessionInfo session, long handleId) {
        return send(server, handle(request(JanusMessageType.hangup, session.sessionId), handleId));
    }

    public static String detach(WebSocket server, SessionInfo session, long handleId) {
        return send(server, handle(request(JanusMessageType.detach, session.sessionId), handleId));
    }

    public static String destroy(WebSocket server, long sessionId) {
        return send(server, request(JanusMessageType.destroy, sessionId));
    }

    private static String message(WebSocket server, long sessionId, long handleId, JSONObject body, SessionDescription jsep) {
        JSONObject message = put(handle(request(JanusMessageType.message, sessionId), handleId), "body", body);
        if (jsep != null) put(message, "jsep", put(put(new JSONObject(), "type", jsep.type.canonicalForm()), "sdp", jsep.description));
        return send(server, message);
    }

    private static JSONObject request(JanusMessageType type, long sessionId) {
        JSONObject request = put(new JSONObject(), "janus", type.name());
        return sessionId == 0 ? request : put(request, "session_id", sessionId);
    }

    private static JSONObject handle(JSONObject request, long handleId) {
        return put(request, "handle_id", handleId);
    }

    private static String send(WebSocket server, JSONObject request) {
        String transaction = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        put(request, "transaction", transaction);
        transactions.put(transaction, request);
        Log2.debug("websocket protocol send : " + request);
        server.send(request.toString());
        return transaction;
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
