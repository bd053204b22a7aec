// Stand-in for the SDK's own servers: the push server's endpoints the push part calls (token
// registration, receive ack, click ack), answering from what each request carries (part of LocalServer).
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PushEndpoints {
    private PushEndpoints() {}

    static void register() {
        // A token is registered for a service; a request without either is refused.
        LocalServer.route("/sdk/push/token", request -> needs(request, "svcID", "pushToken"));
        // The receive and click acks name the push they acknowledge.
        LocalServer.route("/sdk/push/ack", request -> needs(request, "svcId", "pushId"));
        LocalServer.route("/sdk/push/click", request -> needs(request, "svcID", "pushID"));
    }

    private static MockResponse needs(RecordedRequest request, String... keys) {
        JsonElement parsed = JsonParser.parseString(request.getBody().readUtf8());
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        for (String key : keys) {
            if (!body.has(key) || body.get(key).getAsString().isEmpty()) {
                return LocalServer.json(400, "{\"errorCode\":400,\"error\":\"missing " + key + "\"}");
            }
        }
        return LocalServer.json(200, "{}");
    }
}
