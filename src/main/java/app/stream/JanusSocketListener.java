/*
 * Builds one of three OkHttp WebSocket listeners, chosen by name, that drive a Janus signalling
 * conversation and keep its progress in the shared AppSettings singleton. On open, each listener
 * sends a create-session request and stores the returned transaction id. Each reply is then
 * matched back to the request that produced it through JanusMessages. A create reply records the
 * session id and starts a Forwarder, and an attach reply records a handle id and sends the next
 * request. Messages that carry a sender are routed to the matching handle or peer as SDP offers or
 * answers, ICE candidates, hangups or plugin events, while user-facing events are posted to the
 * main looper.
 */
package app.stream;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.webrtc.IceCandidate;

import app.AppSettings;
import app.SessionError;
import app.log.Log2;

/**
 * Holds exactly one listener, picked once in the constructor, and a name that prefixes its log
 * lines.
 */
public class JanusSocketListener {
    /**
     * Stays null when the constructor name matches none of the three known names.
     */
    private WebSocketListener wsListener;
    /**
     * Used only as the bracketed prefix in log output, e.g. "[camera_text] onFailure() : ...".
     */
    private String listenerId;

    /**
     * The name is compared with equals, so a null name throws NullPointerException. Any other
     * unknown name leaves wsListener null, and getListener then returns null.
     */
    JanusSocketListener(String name) {
        this.listenerId = name;
        if (name.equals("camera_video")) {
            this.wsListener = createVideoListener();
        } else if (name.equals("camera_text")) {
            this.wsListener = createTextListener();
        } else if (name.equals("screen_text")) {
            this.wsListener = createScreenTextListener();
        }
    }

    /**
     * Listener for the camera text-room socket on connection.server. Its session lives in
     * textSession and its plugin handle in cameraHandle.
     */
    private WebSocketListener createTextListener() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String webSocketMessage) {
                // The lock is the anonymous listener object, because this refers to it here. It
                // serialises messages for this listener only and does not exclude the other two
                // listeners, which also write AppSettings.
                synchronized (this) {
                    try {
                        // A payload that is not a JSON object throws JSONException here. The outer
                        // catch prints it and the message is dropped.
                        JSONObject message = new JSONObject(webSocketMessage);

                        // Acks go to debug level and every other message to info. toString(4)
                        // pretty-prints with an indent of four spaces.
                        if (message.has("janus") && message.getString("janus").equals("ack")) {
                            Log2.debug("[" + listenerId + "] websocket protocol receive : " + message.toString(4));
                        } else {
                            Log2.info("[" + listenerId + "] websocket protocol receive : " + message.toString(4));
                        }
                        JSONObject data = null;
                        JSONObject pluginData = null;
                        // data stays null when absent. The create and attach branches read
                        // data.getLong("id"), so a reply without data there ends in the catch
                        // block.
                        if (message.has("data")) data = message.getJSONObject("data");
                        // getString throws when "janus" is missing, so every handled message must
                        // carry it.
                        String janusType = message.getString("janus");

                        // Only replies to requests this client registered with JanusMessages are
                        // matched. An unknown transaction id gives null, and the whole block is
                        // skipped.
                        if (message.has("transaction")) {
                            String transactionId = message.getString("transaction");
                            JSONObject transactionData = JanusMessages.getTransaction(transactionId);
                            if (transactionData != null) {
                                // transactionJanusType is the type of the original request
                                // (create, attach or message) and picks the branch. janusType is
                                // the type of this reply.
                                String transactionJanusType = transactionData.getString("janus");
                                // An ack removes the pending entry, but the branches below still
                                // run for this same ack message.
                                if (janusType.equals(JanusMessageType.ack.name())) {
                                    JanusMessages.removeTransaction(transactionId);
                                }
                                // Reply to create-session. Connected is reported through the main
                                // looper before the transaction is checked, so it fires even when
                                // the check below fails. Posting is needed because OkHttp calls
                                // listeners on its own background thread.
                                if (transactionJanusType.equals(JanusMessageType.create.name())) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppSettings.getInstance().connection.events.onStateChanged(ConnectionEvents.ConnectionState.connected);
                                        }
                                    });
                                    // The reply belongs to this text session only if its
                                    // transaction equals the one stored by onOpen.
                                    if (AppSettings.getInstance().textSession != null && AppSettings.getInstance().textSession.transaction.equals(transactionId)) {
                                        // A fresh camera handle replaces any previous one. The
                                        // session id and feed id both take the reply's id, so
                                        // {"data":{"id":123}} sets both to 123.
                                        AppSettings.getInstance().cameraHandle = new PluginHandle(AppSettings.getInstance().connection.server, "camera");

                                        AppSettings.getInstance().textSession.sessionId = data.getLong("id");
                                        AppSettings.getInstance().cameraHandle.feedId = data.getLong("id");

                                        // Registered under "camera_text", the same key the leaving
                                        // branch uses to stop it. The forwarder is built on the
                                        // same server and handle and is started at once.
                                        AppSettings.getInstance().plugins.put("camera_text", new Forwarder(AppSettings.getInstance().connection.server, AppSettings.getInstance().cameraHandle, "camera_text"));
                                        AppSettings.getInstance().plugins.get("camera_text").start();

                                        // The connection is told the session exists only after the
                                        // handle and forwarder are in place.
                                        AppSettings.getInstance().connection.onCameraTextSessionCreated();
                                    } else {
                                        Log2.error("[" + listenerId + "] textroom session create transaction is wrong");
                                    }
                                } else if (transactionJanusType.equals(JanusMessageType.attach.name())) {
                                    // Only a success reply to an attach changes state. An ack for
                                    // the attach has already been handled above.
                                    if (janusType.equals(JanusMessageType.success.name())) {
                                        // When the ids match, the handle id is stored and
                                        // attachTextRoom sends the next request. Its transaction
                                        // id overwrites attachTransaction, so the next reply is
                                        // matched against that new id.
                                        if (AppSettings.getInstance().cameraHandle.attachTransaction.equals(transactionId)) {
                                            AppSettings.getInstance().cameraHandle.handleId = data.getLong("id");
                                            AppSettings.getInstance().cameraHandle.attachTransaction = JanusMessages.attachTextRoom(AppSettings.getInstance().connection.server, AppSettings.getInstance().textSession, AppSettings.getInstance().cameraHandle.handleId);
                                        } else {
                                            Log2.error("[" + listenerId + "] textRoom attach transaction Id is different.");
                                        }
                                    }
                                } else if (transactionJanusType.equals(JanusMessageType.message.name())) {
                                    // A textroom join event carries "display" as a JSON string. It
                                    // is parsed and only logged, and a display value that is not
                                    // JSON text throws into the catch.
                                    if (message.has("textroom") && message.getString("textroom").equals("join")) {
                                        JSONObject display = new JSONObject(message.getString("display"));
                                        Log2.info("[" + listenerId + "] received textroom data: " + display.toString());
                                    }
                                }
                            }
                        }

                        if (message.has("sender")) {
                            long sender = message.getLong("sender");
                            // sender is the Janus handle id that produced the event.
                            // findTextStream resolves the local handle for it.
                            PluginHandle rtcHandle = StreamHelper.findTextStream(sender);

                            if (message.has("jsep")) {
                                JSONObject jsep = message.getJSONObject("jsep");
                                String type = jsep.getString("type");
                                // Only offers whose sender is the camera handle's own id are
                                // answered. handleOffer is told the textroom plugin name.
                                if (type.equals("offer")) {
                                    if (AppSettings.getInstance().cameraHandle.handleId == sender) {
                                        rtcHandle.handleOffer(jsep.getString("sdp"), "janus.plugin.textroom");
                                    }
                                }
                            }

                            // pluginData is the inner "data" of plugindata. A "leaving" entry
                            // stops the camera_text forwarder whatever the reason.
                            if (message.has("plugindata") && message.getJSONObject("plugindata") != null) {
                                JSONObject pluginDataObj = message.getJSONObject("plugindata");
                                if (pluginDataObj.has("data")) pluginData = pluginDataObj.getJSONObject("data");
                                if (pluginData.has("leaving")) {

                                    AppSettings.getInstance().plugins.get("camera_text").stop();

                                    // A kick is also reported as a PublisherUnableToPublish error,
                                    // posted to the main thread for UI-facing listeners.
                                    if (pluginData.has("reason") && pluginData.getString("reason").equals("kicked")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                SessionError sessionError = new SessionError(SessionError.SessionErrorCode.PublisherUnableToPublish.getCode(), "Publish is kicked");
                                                AppSettings.getInstance().connection.events.onError(sessionError);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        if (janusType.equals("webrtcup")) {

                        }
                    } catch (Exception e) {
                        // Any exception during handling is printed and this message is abandoned.
                        // The listener keeps receiving later messages.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // OkHttp passes a null response when the failure happens before any HTTP response,
                // so it is logged only when present.
                if (response != null) Log2.error("[" + listenerId + "] onFailure() : " + response.toString());
                // The error is reported only while a connection object exists. It uses the
                // SessionUnexpectedGetSessionInfoResponse code with the message "Could not open
                // session".
                if (AppSettings.getInstance().connection != null) {
                    SessionError sessionError = new SessionError(SessionError.SessionErrorCode.SessionUnexpectedGetSessionInfoResponse.getCode(), "Could not open session");
                    AppSettings.getInstance().connection.events.onError(sessionError);
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // A create-session request is sent only when no text session exists yet. Otherwise
                // an exception is built and caught purely to print a stack trace, and no request
                // is sent.
                if (AppSettings.getInstance().textSession == null) {
                    AppSettings.getInstance().textSession = new SessionInfo();
                    AppSettings.getInstance().textSession.transaction = JanusMessages.createSession(AppSettings.getInstance().connection.server);
                } else {
                    try {
                        throw new IllegalAccessException("TextRoom session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Disconnected is reported directly on the socket thread, not posted to the main
                // looper.
                AppSettings.getInstance().connection.events.onStateChanged(ConnectionEvents.ConnectionState.disconnected);
            }
        };
    }

    /**
     * Same flow as the camera text listener, but on connection.screenRoom, with screenTextSession,
     * screenHandle and the "screen_text" forwarder key.
     */
    private WebSocketListener createScreenTextListener() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String webSocketMessage) {
                synchronized (this) {
                    try {
                        JSONObject message = new JSONObject(webSocketMessage);

                        if (message.has("janus") && message.getString("janus").equals("ack")) {
                            // Unlike the camera text listener, the raw payload is logged rather
                            // than a pretty-printed copy.
                            Log2.debug("[" + listenerId + "] websocket protocol receive : " + webSocketMessage);
                        } else {
                            Log2.info("[" + listenerId + "] websocket protocol receive : " + webSocketMessage);
                        }
                        JSONObject data = null;
                        JSONObject pluginData = null;
                        if (message.has("data")) data = message.getJSONObject("data");
                        String janusType = message.getString("janus");

                        if (message.has("transaction")) {
                            String transactionId = message.getString("transaction");
                            JSONObject transactionData = JanusMessages.getTransaction(transactionId);

                            if (transactionData != null) {
                                String transactionJanusType = transactionData.getString("janus");
                                if (janusType.equals(JanusMessageType.ack.name())) {
                                    JanusMessages.removeTransaction(transactionId);
                                }
                                if (transactionJanusType.equals(JanusMessageType.create.name())) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppSettings.getInstance().connection.events.onStateChanged(ConnectionEvents.ConnectionState.connected);
                                        }
                                    });
                                    // The create reply is matched against the transaction that
                                    // onOpen stored in screenTextSession.
                                    if (AppSettings.getInstance().screenTextSession != null && AppSettings.getInstance().screenTextSession.transaction.equals(transactionId)) {
                                        // Each matching create reply builds a new screen handle on
                                        // screenRoom and sets its session id and feed id to the
                                        // reply's id.
                                        AppSettings.getInstance().screenHandle = new PluginHandle(AppSettings.getInstance().connection.screenRoom, "screen");
                                        AppSettings.getInstance().screenTextSession.sessionId = data.getLong("id");
                                        AppSettings.getInstance().screenHandle.feedId = data.getLong("id");
                                        AppSettings.getInstance().plugins.put("screen_text", new Forwarder(AppSettings.getInstance().connection.screenRoom, AppSettings.getInstance().screenHandle, "screen_text"));
                                        AppSettings.getInstance().plugins.get("screen_text").start();
                                        // Called only after the screen_text forwarder has been
                                        // registered and started.
                                        AppSettings.getInstance().connection.onScreenTextSessionCreated();
                                    } else {
                                        Log2.error("[" + listenerId + "] textroom session create transaction is wrong");
                                    }
                                } else if (transactionJanusType.equals(JanusMessageType.attach.name())) {
                                    if (janusType.equals(JanusMessageType.success.name())) {
                                        // On a matching attach success, the handle id is stored
                                        // and attachTextRoom sends the join request. Its
                                        // transaction then becomes the one the next reply must
                                        // match.
                                        if (AppSettings.getInstance().screenHandle.attachTransaction.equals(transactionId)) {
                                            AppSettings.getInstance().screenHandle.handleId = data.getLong("id");
                                            AppSettings.getInstance().screenHandle.attachTransaction = JanusMessages.attachTextRoom(AppSettings.getInstance().connection.screenRoom, AppSettings.getInstance().screenTextSession, AppSettings.getInstance().screenHandle.handleId);
                                        } else {
                                            Log2.error("[" + listenerId + "] textRoom attach transaction Id is different.");
                                        }
                                    }
                                } else if (transactionJanusType.equals(JanusMessageType.message.name())) {

                                }
                            }
                        }

                        if (message.has("sender")) {
                            long sender = message.getLong("sender");
                            // Senders here are resolved through findOverlayStream, not
                            // findTextStream.
                            PluginHandle rtcHandle = StreamHelper.findOverlayStream(sender);

                            if (message.has("jsep")) {
                                JSONObject jsep = message.getJSONObject("jsep");
                                String type = jsep.getString("type");
                                if (type.equals("offer")) {
                                    // Only an offer from the screen handle's own id is passed on,
                                    // tagged with the textroom plugin name.
                                    if (AppSettings.getInstance().screenHandle.handleId == sender) {
                                        rtcHandle.handleOffer(jsep.getString("sdp"), "janus.plugin.textroom");
                                    }
                                }
                            }

                            if (message.has("plugindata") && message.getJSONObject("plugindata") != null) {
                                JSONObject pluginDataObj = message.getJSONObject("plugindata");
                                if (pluginDataObj.has("data")) pluginData = pluginDataObj.getJSONObject("data");
                                // A "leaving" event stops the screen_text forwarder. A "kicked"
                                // reason is additionally reported on the main thread.
                                if (pluginData.has("leaving")) {
                                    AppSettings.getInstance().plugins.get("screen_text").stop();

                                    if (pluginData.has("reason") && pluginData.getString("reason").equals("kicked")) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                SessionError sessionError = new SessionError(SessionError.SessionErrorCode.PublisherUnableToPublish.getCode(), "Publish is kicked");
                                                AppSettings.getInstance().connection.events.onError(sessionError);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Unlike the camera text listener, the error is raised without checking that
                // connection is non-null.
                Log2.error("[" + listenerId + "] onFailure() : " + t.getMessage());
                if (response != null) Log2.error("[failure reaion]: " + response.toString());
                SessionError sessionError = new SessionError(SessionError.SessionErrorCode.SessionUnexpectedGetSessionInfoResponse.getCode(), "Could not open session");
                AppSettings.getInstance().connection.events.onError(sessionError);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Always replaces screenTextSession, so the create reply for an earlier session no
                // longer matches its stored transaction.
                AppSettings.getInstance().screenTextSession = new SessionInfo();
                AppSettings.getInstance().screenTextSession.transaction = JanusMessages.createSession(AppSettings.getInstance().connection.screenRoom);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                AppSettings.getInstance().connection.events.onStateChanged(ConnectionEvents.ConnectionState.disconnected);
            }
        };
    }

    /**
     * Listener for the video socket on connection.cameraRoom. It creates the main and sub
     * sessions, attaches the local camera and screen handles and remote peers, and relays WebRTC
     * negotiation.
     */
    private WebSocketListener createVideoListener() {
        return new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                AppSettings.getInstance().connection.events.onStateChanged(ConnectionEvents.ConnectionState.disconnected);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Failures on the video socket are only logged and raise no error event.
                Log2.error("[" + listenerId + "] onFailure() Vid : " + t.getMessage());
                if (response != null) Log2.error("[failure reaion]: " + response.toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String webSocketMessage) {
                synchronized (this) {
                    try {
                        JSONObject message = new JSONObject(webSocketMessage);

                        if (message.has("janus") && message.getString("janus").equals("ack")) {
                            Log2.debug("websocket protocol receive : " + webSocketMessage);
                        } else {
                            Log2.info("websocket protocol receive : " + webSocketMessage);
                        }
                        JSONObject data = null;
                        JSONObject pluginData = null;
                        if(message.has("data")) data = message.getJSONObject("data");
                        String janusType = message.getString("janus");
                        // Replies are matched to pending requests the same way as in the text
                        // listeners, keyed by transaction id.
                        if(message.has("transaction")) {
                            String transactionId = message.getString("transaction");
                            JSONObject transactionData = JanusMessages.getTransaction(transactionId);

                            if (transactionData != null) {
                                String transactionJanusType = transactionData.getString("janus");
                                if (janusType.equals(JanusMessageType.ack.name())) {
                                    JanusMessages.removeTransaction(transactionId);
                                }
                                if (transactionJanusType.equals(JanusMessageType.create.name())) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppSettings.getInstance().connection.events.onStateChanged(ConnectionEvents.ConnectionState.connected);
                                        }
                                    });
                                    // A create reply is tried against mainSession first and then
                                    // subSession. One matching neither is ignored. Both
                                    // forwarders, "camera_video" and "screen_video", run on
                                    // cameraRoom.
                                    if (AppSettings.getInstance().mainSession != null && AppSettings.getInstance().mainSession.transaction.equals(transactionId)) {
                                        AppSettings.getInstance().mainSession.sessionId = data.getLong("id");
                                        AppSettings.getInstance().plugins.put("camera_video", new Forwarder(AppSettings.getInstance().connection.cameraRoom, AppSettings.getInstance().mainSession, "camera_video"));
                                        AppSettings.getInstance().plugins.get("camera_video").start();
                                        Log2.info("set main session id : " + AppSettings.getInstance().mainSession.sessionId);
                                    } else if (AppSettings.getInstance().subSession != null && AppSettings.getInstance().subSession.transaction.equals(transactionId)) {
                                        AppSettings.getInstance().subSession.sessionId = data.getLong("id");
                                        AppSettings.getInstance().plugins.put("screen_video", new Forwarder(AppSettings.getInstance().connection.cameraRoom, AppSettings.getInstance().subSession, "screen_video"));
                                        AppSettings.getInstance().plugins.get("screen_video").start();
                                        Log2.info("set sub session id : " + AppSettings.getInstance().subSession.sessionId);
                                    }
                                } else if (transactionJanusType.equals(JanusMessageType.attach.name())) {
                                    if (janusType.equals(JanusMessageType.success.name())) {
                                        // Attach replies for the local camera or screen handle are
                                        // told apart from those for remote peers by whether a
                                        // stream holds this transaction.
                                        if (StreamHelper.hasStreamWithTransaction(transactionId)) {
                                            if (AppSettings.getInstance().cameraVideoHandle.attachTransaction.equals(transactionId)) {
                                                AppSettings.getInstance().cameraVideoHandle.handleId = data.getLong("id");
                                                // The camera attach stores the handle id, calls
                                                // stopScreenForwarders, then signals
                                                // onCameraHandleAttached. The screen attach below
                                                // does the first two only.
                                                AppSettings.getInstance().cameraVideoHandle.stopScreenForwarders();
                                                AppSettings.getInstance().connection.onCameraHandleAttached();
                                            } else if (AppSettings.getInstance().screenVideoHandle.attachTransaction.equals(transactionId)) {
                                                AppSettings.getInstance().screenVideoHandle.handleId = data.getLong("id");
                                                AppSettings.getInstance().screenVideoHandle.stopScreenForwarders();
                                            }
                                        } else {
                                            // For a remote peer, the transaction id itself is the
                                            // key passed to findClientByName. The new handle id is
                                            // then used to join the peer's room.
                                            Peer p = StreamHelper.findClientByName(transactionId);
                                            p.handleId = data.getLong("id");
                                            JanusMessages.joinVideoRoom(AppSettings.getInstance().connection.cameraRoom, p.roomId, p.handleId);
                                        }
                                    }
                                }
                            }
                        }

                        if(message.has("sender")) {
                            long sender = message.getLong("sender");
                            // Local streams take priority: if any stream has this id it is used,
                            // otherwise the remote peer with that id. The result may be null when
                            // neither matches.
                            PeerHandle rtcHandle = StreamHelper.hasStreamWithId(sender) ? StreamHelper.findVideoStream(sender) : StreamHelper.findClientById(sender);

                            if (janusType.equals("trickle")) {
                                JSONObject candidate = message.getJSONObject("candidate");
                                // Janus candidate fields map onto the IceCandidate constructor
                                // order: sdpMid, then sdpMLineIndex, then the candidate line.
                                rtcHandle.addIceCandidate(new IceCandidate(candidate.getString("sdpMid"), candidate.getInt("sdpMLineIndex"), candidate.getString("candidate")));
                            } else if (janusType.equals("hangup")) {
                                // An ICE failure raises IceFailed directly on this thread. return
                                // then skips the jsep and plugindata handling for this message.
                                if (message.has("reason") && message.getString("reason").equals("ICE failed")) {
                                    SessionError sessionError = new SessionError(SessionError.SessionErrorCode.IceFailed);
                                    AppSettings.getInstance().connection.events.onError(sessionError);
                                    return;
                                }
                                // Other hangups are handled only for a known peer, and the work
                                // runs on the main looper.
                                Peer p = StreamHelper.findClientById(sender);
                                if(p != null) {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        // Connection is checked again because it may have been
                                        // cleared between posting and running.
                                        if (AppSettings.getInstance().connection == null) {
                                            return;
                                        }
                                        // only observer hangups are handled
                                        if (!p.role.equals("observer")) {
                                            return;
                                        }

                                        // The observer is closed and removed before the check, so
                                        // allObservers sees the remaining peers only.
                                        p.close();
                                        AppSettings.getInstance().peers.remove(p);
                                        if (AppSettings.getInstance().peers != null && StreamHelper.allObservers()) {
                                            // For "thinker_app", the handle chain is null-checked
                                            // before notifying. For "apptest_sdk", it is notified
                                            // directly. Any other app name triggers nothing.
                                            if (AppSettings.getInstance().appName.equals("thinker_app")) {
                                                if(AppSettings.getInstance().connection == null || AppSettings.getInstance().connection.cameraRoom == null
                                                        || AppSettings.getInstance().cameraVideoHandle == null || AppSettings.getInstance().cameraVideoHandle.handle == null) {

                                                    return;
                                                }
                                                AppSettings.getInstance().cameraVideoHandle.onOnlyObserversLeft();
                                            } else if (AppSettings.getInstance().appName.equals("apptest_sdk")) {
                                                AppSettings.getInstance().cameraVideoHandle.onOnlyObserversLeft();
                                            }
                                        }
                                    });
                                }
                            } else if (janusType.equals("webrtcup")) {
                                // A webrtcup from the local screen handle means the screen stream
                                // is live, and the connection is told so.
                                if (AppSettings.getInstance().screenVideoHandle != null && AppSettings.getInstance().screenVideoHandle.handleId == sender) {
                                    AppSettings.getInstance().connection.onScreenStreamStarted();
                                }
                                // getClass().equals matches Peer exactly, not subclasses. Only
                                // camera-type peers get onWebRtcUp.
                                if (rtcHandle.getClass().equals(Peer.class) && rtcHandle.type == PeerHandle.PeerHandleType.camera) {
                                    ((Peer) rtcHandle).onWebRtcUp();
                                }
                            }

                            if(message.has("jsep")) {
                                JSONObject jsep = message.getJSONObject("jsep");
                                String type = jsep.getString("type");
                                // An offer must carry plugindata.plugin, which selects the plugin
                                // passed to handleOffer. Any other jsep type is treated as an
                                // answer.
                                if (type.equals("offer")) {
                                    JSONObject plugindata = message.getJSONObject("plugindata");
                                    String plugin = plugindata.getString("plugin");
                                    rtcHandle.handleOffer(jsep.getString("sdp"), plugin);
                                } else {
                                    rtcHandle.handleAnswer(jsep.getString("sdp"));
                                }
                            }

                            if(message.has("plugindata")) {
                                JSONObject plugindata = message.getJSONObject("plugindata");
                                if (plugindata != null) {
                                    // pluginData stays null when plugindata has no "data". It is
                                    // still forwarded to the local stream's onPluginData.
                                    if(plugindata.has("data")) pluginData = plugindata.getJSONObject("data");
                                    if (StreamHelper.hasStreamWithId(sender)) {
                                        StreamHelper.findVideoStream(sender).onPluginData(pluginData);
                                    }
                                    // A "leaving" event only raises an error when the reason is
                                    // "kicked". Without leaving, a videoroom "destroyed" event is
                                    // reported as "Interview is canceled".
                                    if (pluginData.has("leaving")) {
                                        if (pluginData.has("reason") && pluginData.getString("reason").equals("kicked")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SessionError sessionError = new SessionError(SessionError.SessionErrorCode.PublisherUnableToPublish.getCode(), "Publish is kicked");
                                                    AppSettings.getInstance().connection.events.onError(sessionError);
                                                }
                                            });
                                        }
                                    } else {
                                        if (pluginData.has("videoroom") && pluginData.getString("videoroom").equals("destroyed")) {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SessionError sessionError = new SessionError(SessionError.SessionErrorCode.PublisherUnableToPublish.getCode(), "Interview is canceled");
                                                    AppSettings.getInstance().connection.events.onError(sessionError);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from any step, including null handles or peers, are printed
                        // and end handling of this message only.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // As in the text listener, a second open while mainSession exists only prints a
                // stack trace and sends no request.
                if(AppSettings.getInstance().mainSession == null) {
                    AppSettings.getInstance().mainSession = new SessionInfo();
                    AppSettings.getInstance().mainSession.transaction = JanusMessages.createSession(AppSettings.getInstance().connection.cameraRoom);
                } else {
                    try {
                        throw new IllegalAccessException("Main session already exists.");
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Returns the listener picked in the constructor, or null for an unrecognised name.
     */
    public WebSocketListener getListener() {
        return this.wsListener;
    }
}
