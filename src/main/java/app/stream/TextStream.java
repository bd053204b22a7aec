package app.stream;

import okhttp3.WebSocket;

/** A text room data channel of this client. */
public class TextStream extends PluginHandle {
    public long id;

    public TextStream(WebSocket server, String name) {
        super(server, name);
    }
}
