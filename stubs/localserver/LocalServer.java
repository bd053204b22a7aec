// Stand-in for the SDK's own servers (a game's servers, which can't be had here): a plain local
// server on 127.0.0.1 (okhttp mockwebserver). Each part registers the endpoints its code calls; each
// endpoint answers from what the request carries. start() points the SDK's config at it through
// the NXPApplicationConfigManager.SERVER_URL_SETTING system property, the Plex log uploads through
// com.callalin.core.toylog.host, and twitter4j through its twitter4j.* properties.
package localserver;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class LocalServer {
    /** Answers one request to a registered path. */
    public interface Endpoint {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private static MockWebServer server;

    private LocalServer() {}

    /** Registers the endpoint for a path (without query); a path ending in '*' matches a prefix. */
    public static void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts the server once (with every part's endpoints) and returns its origin. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            StartEndpoints.register();
            NPAccountEndpoints.register();
            CollectorEndpoints.register();
            CoreEndpoints.register();
            CoreKtxEndpoints.register();
            WebEndpoints.register();
            AuthEndpoints.register();
            LorralorEndpoints.register();
            PushEndpoints.register();
            StoreEndpoints.register();
            CommunityEndpoints.register();
            ProviderEndpoints.register();
            XEndpoints.register();
            ObdEndpoints.register();
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return answer(request);
                }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        }
        String origin = "http://127.0.0.1:" + server.getPort();
        System.setProperty("callalin.server.url", origin);
        System.setProperty("com.callalin.core.toylog.host", origin);
        XEndpoints.pointTwitter4j(origin);
        return origin;
    }

    /**
     * Withdraws the settings that point the SDK at the server. The server itself stays up for the
     * test JVM, so an origin that an SDK singleton (the NXLog sender) took in an earlier test is
     * still served when a later test starts again.
     */
    public static synchronized void stop() throws IOException {
        System.clearProperty("callalin.server.url");
        System.clearProperty("com.callalin.core.toylog.host");
    }

    static MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath();
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            String best = null;
            for (String key : endpoints.keySet()) {
                if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                        && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            endpoint = best == null ? null : endpoints.get(best);
        }
        if (endpoint == null) {
            return json(404, "{\"errorCode\":404,\"errorText\":\"no such endpoint: " + path + "\"}");
        }
        try {
            return endpoint.answer(request);
        } catch (Exception e) {
            return json(500, "{\"errorCode\":500,\"errorText\":\"" + e + "\"}");
        }
    }

    public static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}
