// Stand-in for the store's Stamp server (billing stamps: issue, purchase, delivery status, finish,
// restore, purchasable check) on the local server, and for the servers of the cart (SDK keys,
// Incart), the coupon API and Bolt's banners. It keeps the stamps, keys, carts, pins and clicks it
// saw and answers from what each request carries.
package localserver;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class StoreEndpoints {
    private static final String STAMP = "/stamp/live/v1";
    private static final int ISSUED = 10;
    private static final int FINISHED = 50;
    private static final String INCART = "/incart/live/public/v1/cart";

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
    /** Incart API keys handed out by the SDK-keys endpoint; Incart takes no other. */
    static final Set<String> INCART_KEYS = ConcurrentHashMap.newKeySet();
    /** Carts by id: the products added to each. */
    public static final Map<String, JsonArray> CARTS = new ConcurrentHashMap<>();
    /** Coupon pins already used, by order id and pin. */
    static final Set<String> USED_PINS = ConcurrentHashMap.newKeySet();
    /** Banners of each group (a test's own call puts them), and the clicks counted ("group:sn:button"). */
    public static final Map<Integer, JsonArray> BANNERS = new ConcurrentHashMap<>();
    public static final List<String> BANNER_CLICKS = new CopyOnWriteArrayList<>();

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
        // SDK keys: one Incart key per game and user that asks, and the game's Boara key.
        LocalServer.route("/sdk-api/use-case/sdk/keys", request -> {
            String guid = String.valueOf(request.getHeader("guid"));
            if (guid.isEmpty() || "null".equals(guid)) {
                return LocalServer.json(401, "{\"code\":401,\"message\":\"no user\"}");
            }
            String key = "incart-" + request.getHeader("gid") + "-" + guid;
            INCART_KEYS.add(key);
            JsonObject keys = new JsonObject();
            keys.addProperty("incart", key);
            keys.addProperty("boara", "boara-" + request.getHeader("gid"));
            JsonObject result = new JsonObject();
            result.add("api_keys", keys);
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.route(INCART + "/init", request -> incart(request, () -> {
            String cartId = "cart-" + request.getHeader("shop_id") + "-" + SEQUENCE.incrementAndGet();
            CARTS.put(cartId, new JsonArray());
            JsonObject answer = new JsonObject();
            answer.addProperty("cart_id", cartId);
            answer.addProperty("status", "created");
            return LocalServer.json(200, answer.toString());
        }));
        LocalServer.route(INCART + "/items", request -> incart(request, () -> {
            JsonObject body = body(request);
            JsonArray cart = CARTS.get(str(body, "cart_id"));
            if (cart == null) {
                return error(404, 37404, "no such cart.");
            }
            cart.addAll(body.getAsJsonArray("products"));
            return LocalServer.json(200, "{}");
        }));
        LocalServer.route(INCART + "/count", request -> incart(request, () -> {
            JsonArray cart = CARTS.get(str(body(request), "cart_id"));
            if (cart == null) {
                return error(404, 37404, "no such cart.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", cart.size());
            return LocalServer.json(200, answer.toString());
        }));
        // Coupon: a pin of an order is used once; the game token must be there.
        LocalServer.route("/couponplus/v1/sdk/pins/use", request -> {
            if (String.valueOf(request.getHeader("game_token")).isEmpty()) {
                return LocalServer.json(401, "{\"sdk_res_code\":67401,\"message\":\"no game token\",\"detail\":{}}");
            }
            JsonObject body = body(request);
            boolean first = USED_PINS.add(str(body, "orderId") + ":" + str(body, "pin"));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", first ? "OK" : "USED");
            answer.addProperty("message", first ? "redeemed" : "the pin is already used.");
            answer.addProperty("trace_id", "trace-" + SEQUENCE.incrementAndGet());
            answer.addProperty("request_id", "request-" + SEQUENCE.get());
            answer.add("detail", new JsonObject());
            answer.addProperty("svc_code", 0);
            answer.addProperty("sdk_res_code", first ? 0 : 67409);
            answer.add("data", new JsonObject());
            return LocalServer.json(200, answer.toString());
        });
        // Bolt banners: the group's banners, and the clicks on them.
        LocalServer.route("/sdk/getBannerList.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            JsonArray banners = BANNERS.get(body.get("groupCode").getAsInt());
            JsonObject result = new JsonObject();
            result.add("bannerList", banners == null ? new JsonArray() : banners);
            return bolt(request, result);
        });
        LocalServer.route("/sdk/incrBannerClickCount.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            BANNER_CLICKS.add(body.get("groupCode").getAsInt() + ":" + body.get("bannerSn").getAsInt() + ":"
                    + body.get("buttonType").getAsInt());
            return bolt(request, new JsonObject());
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

    /** Incart answers only a request with a key it handed out and a user token. */
    private static MockResponse incart(RecordedRequest request, java.util.function.Supplier<MockResponse> answer) {
        if (!INCART_KEYS.contains(request.getHeader("x-inface-api-key"))) {
            return error(403, 37403, "invalid api key.");
        }
        if (String.valueOf(request.getHeader("token")).isEmpty()) {
            return error(401, 37401, "no user token.");
        }
        return answer.get();
    }

    /** A Bolt answer (code 0 and the result), encrypted with the npsn the request carries. */
    private static MockResponse bolt(RecordedRequest request, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.add("result", result);
        String npsn = request.getHeader("npsn");
        byte[] body = new NXCrypto().encrypt(answer.toString().getBytes(StandardCharsets.UTF_8), NXToyCryptoType.COMMON,
                npsn == null || npsn.isEmpty() ? 0 : Long.parseLong(npsn));
        return new MockResponse().setResponseCode(200).setBody(new okio.Buffer().write(body));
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
