package app.stream;

import app.log.Log2;
import okhttp3.WebSocket;

/** Another participant of the video room, such as an observer watching the stream. */
public class Peer extends PeerHandle {
    public long id;
    public long roomId;
    public String name = "";
    public String user = "";
    public String host = "";
    public String role = "";

    public Peer(WebSocket server) {
        super(server);
    }

    public void onWebRtcUp() {
        Log2.info("peer " + name + " is up");
    }
}
