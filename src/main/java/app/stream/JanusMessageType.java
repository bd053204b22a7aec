package app.stream;

/** The "janus" field of the gateway's requests and replies. */
public enum JanusMessageType {
    create, attach, message, trickle, keepalive, hangup, detach, destroy,
    ack, success, error, event, webrtcup
}
