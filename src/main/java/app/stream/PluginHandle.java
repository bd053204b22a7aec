package app.stream;

import okhttp3.WebSocket;

/** A handle this client attaches on one of its sockets; feedId holds the session it belongs to. */
public class PluginHandle extends PeerHandle {
    public final String name;
    public long feedId;

    public PluginHandle(WebSocket server, String name) {
        super(server);
        this.name = name;
    }
}
