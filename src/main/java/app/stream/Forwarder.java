package app.stream;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

/**
 * Keeps one Janus session of a socket alive: the gateway drops a session that has sent nothing for
 * a minute. Shutting down also destroys the session.
 */
public class Forwarder {
    private static final long KEEPALIVE_SECONDS = 25;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private final WebSocket server;
    private final PluginHandle handle;
    private final SessionInfo session;
    private final String name;
    private ScheduledFuture<?> task;

    public Forwarder(WebSocket server, PluginHandle handle, String name) {
        this(server, handle, null, name);
    }

    public Forwarder(WebSocket server, SessionInfo session, String name) {
        this(server, null, session, name);
    }

    private Forwarder(WebSocket server, PluginHandle handle, SessionInfo session, String name) {
        this.server = server;
        this.handle = handle;
        this.session = session;
        this.name = name;
    }

    /** The text sockets' handles hold their session id as the feed id. */
    private long sessionId() {
        return handle != null ? handle.feedId : session.sessionId;
    }

    public synchronized void start() {
        if (task != null) return;
        task = timer.scheduleAtFixedRate(() -> JanusMessages.keepAlive(server, sessionId()), KEEPALIVE_SECONDS, KEEPALIVE_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (task != null) task.cancel(false);
        task = null;
    }

    public void shutdown() {
        stop();
        JanusMessages.destroy(server, sessionId());
    }

    @Override
    public String toString() {
        return "Forwarder(" + name + ")";
    }
}
