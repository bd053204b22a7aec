// Stand-in for the NXLog collector the log SDK posts to (part of the local server in LocalServer):
// each NDJSON line must be a log with a "type"; the logs taken in wait in LOGS, in order. The OBD
// telemetry (Plex logs) posts one JSON log with a "log_type" to the same host; those wait in PLEX_LOGS.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.MockResponse;

public final class CollectorEndpoints {
    public static final BlockingQueue<JsonObject> LOGS = new LinkedBlockingQueue<>();
    public static final BlockingQueue<JsonObject> PLEX_LOGS = new LinkedBlockingQueue<>();

    private CollectorEndpoints() {}

    static void register() {
        // The SDK posts to the region host itself, so the collector answers at the root.
        LocalServer.route("/", request -> {
            String contentType = request.getHeader("Content-Type");
            if ("POST".equals(request.getMethod()) && contentType != null && contentType.startsWith("application/json")) {
                JsonObject log = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
                if (!log.has("log_type")) {
                    return LocalServer.json(400, "{\"error\":\"log without log_type\"}");
                }
                PLEX_LOGS.add(log);
                return new MockResponse();
            }
            if (!"POST".equals(request.getMethod()) || contentType == null || !contentType.startsWith("application/x-ndjson")) {
                return LocalServer.json(415, "{\"error\":\"NDJSON POST expected\"}");
            }
            for (String line : request.getBody().readUtf8().split("\n")) {
                JsonObject log = JsonParser.parseString(line).getAsJsonObject();
                if (!log.has("type")) {
                    return LocalServer.json(400, "{\"error\":\"log without type\"}");
                }
                LOGS.add(log);
            }
            return new MockResponse();
        });
    }
}
