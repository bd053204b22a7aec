// Stand-in for the store's Stamp server (billing stamps: issue, purchase, delivery status, finish,
// restore, purchasable check) on the local server. It keeps the stamps it issued and answers from
// what each request carries.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class StoreEndpoints {
    private static final String STAMP = "/stamp/live/v1";
    private static final int ISSUED = 10;
    private static final int FINISHED = 50;

    /** One issued stamp: who asked, for what, and how far it got. */
    public static final class Stamp {
        public final String id;
        public final String userId;
        public final String productId;
        final String servicePayload;
        String token;
        public String purchaseData;
        int status = ISSUED;
        boolean finishedByGame;

        Stamp(String id, String userId, String productId, String servicePayload) {
            this.id = id;
            this.userId = userId;
            this.productId = productId;
            this.servicePayload = servicePayload;
        }
    }

    public static final Map<String, Stamp> STAMPS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private StoreEndpoints() {}

    static void register() {
        LocalServer.route(STAMP + "/enter", request -> {
            HttpUrl url = request.getRequestUrl();
            if (url == null || url.queryParameter("client_id") == null || url.queryParameter("market_type") == null) {
                return error(400, 100013, "client_id and market_type are required.");
            }
            JsonObject body = new JsonObject();
            body.addProperty("delivery_version", 2);
            return LocalServer.json(200, body.toString());
        });
        LocalServer.route(STAMP + "/check/country", request -> {
            JsonObject body = body(request);
            JsonObject answer = new JsonObject();
            answer.addProperty("is_purchasable", !str(body, "item_code").isEmpty() && !str(body, "user_id").isEmpty());
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.route(STAMP + "/market/*", request -> {
            JsonObject answer = new JsonObject();
            JsonArray pids = new JsonArray();
            String encoded = str(body(request), "pids");
            if (!encoded.isEmpty()) {
                for (com.google.gson.JsonElement pid : JsonParser.parseString(decode(encoded)).getAsJsonArray()) {
                    pids.add(pid);
                }
            }
            answer.add("pids", pids);
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.route(STAMP + "/issue", request -> {
            JsonObject body = body(request);
            String userId = str(body, "user_id");
            String productId = str(body, "product_id");
            if (userId.isEmpty() || productId.isEmpty()) {
                return error(400, 100013, "user_id and product_id are required.");
            }
            String id = "stamp-" + SEQUENCE.incrementAndGet();
            STAMPS.put(id, new Stamp(id, userId, productId, str(body, "service_payload")));
            JsonObject answer = new JsonObject();
            answer.addProperty("stamp_id", id);
            answer.addProperty("encrypted_user_id", encode(userId));
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.route(STAMP + "/purchase", request -> {
            JsonObject body = body(request);
            Stamp stamp = STAMPS.get(str(body, "stamp_id"));
            if (stamp == null) {
                return error(400, 100013, "unknown stamp_id.");
            }
            JsonObject data = JsonParser.parseString(decode(str(body, "purchase_data"))).getAsJsonObject();
            if (!stamp.productId.equals(str(data, "product_id"))) {
                return error(400, 100013, "purchase_data is not for the stamp's product.");
            }
            stamp.purchaseData = str(body, "purchase_data");
            stamp.token = encode("t" + System.currentTimeMillis() + ":" + stamp.id + ":" + stamp.userId);
            stamp.status = FINISHED;
            JsonObject answer = new JsonObject();
            answer.addProperty("stamp_token", stamp.token);
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.route(STAMP + "/stamp/status", request -> {
            Stamp stamp = STAMPS.get(str(body(request), "stamp_id"));
            if (stamp == null) {
                return error(400, 100013, "unknown stamp_id.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tx_status", stamp.status);
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.route(STAMP + "/finish", request -> {
            String token = str(body(request), "stamp_token");
            for (Stamp stamp : STAMPS.values()) {
                if (token.equals(stamp.token)) {
                    stamp.finishedByGame = true;
                    return LocalServer.json(200, "{}");
                }
            }
            return error(400, 100013, "unknown stamp_token.");
        });
        for (String market : new String[] {"gps", "one", "sgs"}) {
            LocalServer.route(STAMP + "/" + market + "/product/*", request -> {
                JsonObject answer = new JsonObject();
                answer.addProperty("available_quantity", 1);
                answer.addProperty("multi_quantity_enabled", false);
                answer.addProperty("restricted", false);
                return LocalServer.json(200, answer.toString());
            });
        }
    }

    private static MockResponse error(int status, int code, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", code);
        body.addProperty("errorText", text);
        return LocalServer.json(status, body.toString());
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().readUtf8();
        if (text.isEmpty()) {
            JsonObject query = new JsonObject();
            HttpUrl url = request.getRequestUrl();
            if (url != null) {
                for (String name : url.queryParameterNames()) {
                    query.addProperty(name, url.queryParameter(name));
                }
            }
            return query;
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
