package app.stream;

import android.os.Handler;
import android.os.Looper;

import org.webrtc.VideoTrack;

import app.AppSettings;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * The sockets to the Janus gateway and the steps between the listener's replies: the video socket
 * creates a session, the screen publisher is attached to it, joins the room and publishes.
 */
public class Connection {
    public final ConnectionEvents events;
    public WebSocket server;
    public WebSocket cameraRoom;
    public WebSocket screenRoom;

    private final OkHttpClient client;
    private final long roomId;
    private final String pin;
    private final String display;

    public Connection(ConnectionEvents events, OkHttpClient client, long roomId, String pin, String display) {
        this.events = events;
        this.client = client;
        this.roomId = roomId;
        this.pin = pin;
        this.display = display;
    }

    public void connect(String videoSocketUrl) {
        cameraRoom = open(videoSocketUrl, "camera_video");
    }

    private WebSocket open(String url, String name) {
        Request request = new Request.Builder().url(url).header("Sec-WebSocket-Protocol", "janus-protocol").build();
        return client.newWebSocket(request, new JanusSocketListener(name).getListener());
    }

    /** Attaches the screen publisher to the main session, once that session has its id. */
    public void publish(VideoTrack track) {
        AppSettings settings = AppSettings.getInstance();
        if (settings.cameraVideoHandle != null || settings.mainSession == null) return;
        if (settings.mainSession.sessionId == 0) {
            new Handler(Looper.getMainLooper()).post(() -> publish(track));
            return;
        }
        VideoStream stream = new VideoStream(cameraRoom, "screen", PeerHandle.PeerHandleType.screen, track);
        stream.session = settings.mainSession;
        // The one video of the SDK is the screen: it is both the camera handle (joined when
        // attached) and the screen handle (whose webrtcup starts the recording).
        settings.cameraVideoHandle = stream;
        settings.screenVideoHandle = stream;
        stream.attachTransaction = JanusMessages.attach(cameraRoom, settings.mainSession, "janus.plugin.videoroom");
    }

    public void onCameraTextSessionCreated() {
        AppSettings settings = AppSettings.getInstance();
        settings.cameraHandle.session = settings.textSession;
        settings.cameraHandle.attachTransaction = JanusMessages.attach(server, settings.textSession, "janus.plugin.textroom");
    }

    public void onScreenTextSessionCreated() {
        AppSettings settings = AppSettings.getInstance();
        settings.screenHandle.session = settings.screenTextSession;
        settings.screenHandle.attachTransaction = JanusMessages.attach(screenRoom, settings.screenTextSession, "janus.plugin.textroom");
    }

    public void onCameraHandleAttached() {
        AppSettings settings = AppSettings.getInstance();
        VideoStream stream = settings.cameraVideoHandle;
        stream.id = stream.handleId;
        settings.cameraStream = stream;
        JanusMessages.joinPublisher(cameraRoom, settings.mainSession, stream.handleId, roomId, pin, display);
    }

    public void onScreenStreamStarted() {
        new Handler(Looper.getMainLooper()).post(() -> events.onStateChanged(ConnectionEvents.ConnectionState.streaming));
    }

    /** Hangs up the publisher, destroys the sessions and closes the sockets. */
    public void close() {
        AppSettings settings = AppSettings.getInstance();
        if (settings.cameraVideoHandle != null) settings.cameraVideoHandle.close();
        StreamHelper.stopAllForwarders();
        for (WebSocket socket : new WebSocket[] {cameraRoom, server, screenRoom}) {
            if (socket != null) socket.close(1000, "bye");
        }
    }
}
