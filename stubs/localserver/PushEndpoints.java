// Stand-in for the SDK's own servers: the push server's endpoints the push part calls (token
// registration, receive ack, click ack), answering from what each request carries (part of LocalServer).
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class PushEndpoints {
    /** The push policies of each npToken: "push" (1 = ad push, 2 = night push) and the game's "kind". */
    static final Map<String, JsonObject> POLICIES = new ConcurrentHashMap<>();

    private PushEndpoints() {}

    static void register() {
        // A token is registered for a service; a request without either is refused.
        LocalServer.route("/sdk/push/token", request -> needs(request, "svcID", "pushToken"));
        // The receive and click acks name the push they acknowledge.
        LocalServer.route("/sdk/push/ack", request -> needs(request, "svcId", "pushId"));
        LocalServer.route("/sdk/push/click", request -> needs(request, "svcID", "pushID"));
        // The policies of /sdk/push/policy/svcID/<svc>/npToken/<token>; all off until set.
        LocalServer.route("/sdk/push/policy/svcID/*", request -> {
            String path = request.getRequestUrl().encodedPath();
            JsonObject answer = policies(path.substring(path.indexOf("/npToken/") + "/npToken/".length())).deepCopy();
            answer.addProperty("errorCode", 0);
            return LocalServer.json(200, answer.toString());
        });
        // Sets the named policies of the npToken in the body.
        LocalServer.route("/sdk/push/policy", request -> {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            // Without a session the npToken is null, as the path of the GET reads it.
            JsonElement token = body.get("npToken");
            JsonObject stored = policies(token == null || token.isJsonNull() ? "null" : token.getAsString());
            for (String set : new String[] {"push", "kind"}) {
                if (!body.has(set)) continue;
                for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject(set).entrySet()) {
                    JsonObject all = stored.getAsJsonObject(set).getAsJsonObject("policies");
                    if (!all.has(entry.getKey())) {
                        return LocalServer.json(400, "{\"errorCode\":400,\"errorText\":\"no policy " + entry.getKey() + "\"}");
                    }
                    all.getAsJsonObject(entry.getKey()).addProperty("enable", entry.getValue().getAsBoolean());
                }
            }
            return LocalServer.json(200, "{\"errorCode\":0}");
        });
    }

    private static JsonObject policies(String npToken) {
        return POLICIES.computeIfAbsent(npToken, token -> JsonParser.parseString("{"
                + "\"push\":{\"policies\":{\"1\":{\"enable\":false,\"name\":\"ad push\"},\"2\":{\"enable\":false,\"name\":\"night push\"}}},"
                + "\"kind\":{\"policies\":{\"101\":{\"enable\":true,\"name\":\"guild\",\"category\":{\"code\":\"1\",\"name\":\"game\"}}}}}")
                .getAsJsonObject());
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
