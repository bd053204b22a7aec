package app;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.stream.Connection;
import app.stream.Forwarder;
import app.stream.Peer;
import app.stream.PluginHandle;
import app.stream.SessionInfo;
import app.stream.TextStream;
import app.stream.VideoStream;

/** The state of the stream in progress, and the parts of its recording's name. */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    // Parts of the recording's file name (RecordPathBuilder).
    public String accountId = "";
    public String userId = "";
    public String projectId = "";
    public String testId = "";
    public String appType = "sdk";
    public String deviceModel = Build.MODEL;
    public String taskName = "";
    public String sessionId = "";
    public long timeOffset;

    public Context context;
    public String appName = "apptest_sdk";
    public Collection<String> regions = Arrays.asList("KR", "US", "EU");

    public ArrayList<Peer> peers = new ArrayList<>();
    /** Session keep-alives by socket name; the listener and StreamHelper share the one map. */
    public final Map<String, Forwarder> plugins = new ConcurrentHashMap<>();
    public final Map<String, Forwarder> forwarders = plugins;

    public Connection connection;
    public SessionInfo textSession;
    public SessionInfo screenTextSession;
    public SessionInfo mainSession;
    public SessionInfo subSession;
    public PluginHandle cameraHandle;
    public PluginHandle screenHandle;
    public VideoStream cameraVideoHandle;
    public VideoStream screenVideoHandle;
    public VideoStream cameraStream;
    public VideoStream screenStream;
    public TextStream textStream;
    public TextStream overlayStream;

    /** Forgets the sessions and handles of a finished stream; its connection stays to hear the close. */
    public void clearStream() {
        peers.clear();
        plugins.clear();
        textSession = screenTextSession = mainSession = subSession = null;
        cameraHandle = screenHandle = null;
        cameraVideoHandle = screenVideoHandle = cameraStream = screenStream = null;
        textStream = overlayStream = null;
    }
}
