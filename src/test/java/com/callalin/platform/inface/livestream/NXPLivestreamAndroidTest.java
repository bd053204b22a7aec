package com.callalin.platform.inface.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callalin.platform.inface.livestream.NXPLivestreamAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.HashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The livestream bridge as NXPLivestream and the native module drive it, over the module's
 * stand-in (one test class: one library load) and a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPLivestreamAndroidTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NXPLivestreamAndroid.INSTANCE.IsActive();
        LivestreamNative.takeCalls();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void setupConnectAndAuthReachNative() {
        NXPLivestreamAndroid bridge = NXPLivestreamAndroid.INSTANCE;
        bridge.registerListener((event, body) -> { });
        assertEquals(1, bridge.ConfigSetup("gid", "HWID", "android", "mobile", "app.id", "test"));
        bridge.Connect();
        assertEquals(1, bridge.AttachAuth("np_token", "token"));

        assertEquals(1, bridge.IsActive());
        assertEquals(1, bridge.HasAuth());
        assertEquals("RegisterListener\nConfigSetup gid HWID android mobile app.id test\nConnect\nAttachAuth np_token token\n",
                LivestreamNative.takeCalls());
        bridge.Disconnect();
        assertEquals(0, bridge.IsActive());
    }

    @Test
    public void webSocketMessagesReachNative() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("ping");
                webSocket.send("hello");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }
        }));

        NXPWebSocketAndroid.INSTANCE.initialize(7L, server.url("/im").toString(), new HashMap<>());
        NXPWebSocketAndroid.INSTANCE.connect();

        assertEquals("ConnectComplete 7", LivestreamNative.await("ConnectComplete"));
        assertEquals("PingReceived 7", LivestreamNative.await("PingReceived"));
        assertEquals("MessageReceived 7 hello", LivestreamNative.await("MessageReceived"));
        assertTrue(NXPWebSocketAndroid.INSTANCE.disconnect());
        assertEquals("CloseComplete 7 1000", LivestreamNative.await("CloseComplete"));
    }

    @Test
    public void httpAnswerReachesNative() throws Exception {
        server.enqueue(new MockResponse().setBody("answer"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "text/plain");
        headers.put("X-Trace", "t1");

        new NXPHttpClientAndroid(9L, server.url("/live").toString()).sendRequest("POST", headers, "body");

        String line = LivestreamNative.await("OnResponse");
        assertTrue(line, line.startsWith("OnResponse 9 200 ") && line.endsWith(" answer"));
        RecordedRequest request = server.takeRequest();
        assertEquals("body", request.getBody().readUtf8());
        assertEquals("t1", request.getHeader("X-Trace"));
        assertTrue(request.getHeader("Content-Type").startsWith("text/plain"));
    }

    @Test
    public void preferenceKeepsADoubleExactly() {
        NXPUserPreference.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        NXPUserPreference.INSTANCE.setValue("rate", 0.1);
        assertEquals(0.1, NXPUserPreference.INSTANCE.getValue("rate", 0.0), 0);
    }
}
