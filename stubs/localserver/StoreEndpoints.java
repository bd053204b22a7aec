// Stand-in for the store's Stamp server (billing stamps: issue, purchase, delivery status, finish,
// restore, out-of-app entitlements and their claim, subscriptions, purchasable check) on the local server, and for the servers of the cart (SDK keys,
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
    private static final int VERIFIED = 40;
    private static final int FINISHED = 50;
    private static final String INCART = "/incart/live/public/v1/cart";

    /** One issued stamp: who asked, for what, and how far it got. */
    public static final class Stamp {
        public final String id;
        public final String userId;
        public final String productId;
        final String servicePayload;
        final String market;
        public String token;
        public String purchaseData;
        public int quantity = 1;
        /** Of a subscription: the app's package and the store's order id. */
        String packageName;
        String orderId;
        String deliveryType;
        /** Set for a purchase made out of the app: the token of the account that made it. */
        String ooapToken;
        boolean reported;
        public int status = ISSUED;
        public boolean finishedByGame;

        Stamp(String id, String userId, String productId, String servicePayload, String market) {
            this.id = id;
            this.userId = userId;
            this.productId = productId;
            this.servicePayload = servicePayload;
            this.market = market;
        }
    }

    /** A stamp id as the server makes them: "t", the time, 32 letters or digits, the market. */
    private static String newStampId(String market) {
        return "t" + System.currentTimeMillis() + ":" + java.util.UUID.randomUUID().toString().replace("-", "") + ":" + market;
    }

    /**
     * Test hook: a purchase the account of npToken made out of the app (on the PC), paid and not
     * yet claimed in the game; returns its stamp.
     */
    public static Stamp purchaseOutOfApp(String npToken, String productId, String market) {
        Stamp stamp = new Stamp(newStampId(market), "", productId, "", market);
        stamp.ooapToken = npToken;
        stamp.token = encode(stamp.id);
        stamp.status = VERIFIED;
        STAMPS.put(stamp.id, stamp);
        return stamp;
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
    /** The game's sale rules of a product by id (a test's own call puts them); a product without is sold one at a time. */
    public static final Map<String, JsonObject> PRODUCT_RULES = new ConcurrentHashMap<>();
    /**
     * Items not purchasable in a country ("country:item code"; a test's own call puts them). The
     * country of a check is the one the request asks for, as enterToy reads it (KR without one).
     */
    public static final Set<String> NOT_PURCHASABLE = ConcurrentHashMap.newKeySet();

    private StoreEndpoints() {}

    /** A Stamp route: the server answers only requests that carry a store ticket. */
    private static void stamp(String path, LocalServer.Endpoint endpoint) {
        LocalServer.route(STAMP + path, request -> String.valueOf(request.getHeader("x-toy-ticket")).matches("ttc\\.ne1\\..+")
                ? endpoint.answer(request) : error(401, 100401, "no store ticket."));
    }

    static void register() {
        stamp("/enter", request -> {
            HttpUrl url = request.getRequestUrl();
            if (url == null || url.queryParameter("client_id") == null || url.queryParameter("market_type") == null) {
                return error(400, 100013, "client_id and market_type are required.");
            }
            JsonObject body = new JsonObject();
            body.addProperty("delivery_version", 2);
            // The license key the game registered for the market (OneStore checks its receipts with it).
            body.addProperty("public_key_data", encode("license:" + url.queryParameter("client_id") + ":" + url.queryParameter("market_type")));
            return LocalServer.json(200, body.toString());
        });
        stamp("/check/country", request -> {
            JsonObject body = body(request);
            JsonObject answer = new JsonObject();
            answer.addProperty("is_purchasable", !NOT_PURCHASABLE.contains(StartEndpoints.country(request) + ":" + str(body, "item_code")));
            return LocalServer.json(200, answer.toString());
        });
        stamp("/market/*", request -> {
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
        stamp("/issue", request -> {
            JsonObject body = body(request);
            String userId = str(body, "user_id");
            String productId = str(body, "product_id");
            if (userId.isEmpty() || productId.isEmpty()) {
                return error(400, 100013, "user_id and product_id are required.");
            }
            String id = newStampId(str(body, "market_type"));
            STAMPS.put(id, new Stamp(id, userId, productId, str(body, "service_payload"), str(body, "market_type")));
            JsonObject answer = new JsonObject();
            answer.addProperty("stamp_id", id);
            answer.addProperty("encrypted_user_id", encode(userId));
            return LocalServer.json(200, answer.toString());
        });
        stamp("/purchase", request -> {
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
            stamp.quantity = data.has("quantity") ? data.get("quantity").getAsInt() : 1;
            stamp.deliveryType = str(body, "delivery_type");
            stamp.token = encode(stamp.id);
            stamp.status = FINISHED;
            JsonObject answer = new JsonObject();
            answer.addProperty("stamp_token", stamp.token);
            return LocalServer.json(200, answer.toString());
        });
        stamp("/stamp/status", request -> {
            Stamp stamp = STAMPS.get(str(body(request), "stamp_id"));
            if (stamp == null) {
                return error(400, 100013, "unknown stamp_id.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tx_status", stamp.status);
            return LocalServer.json(200, answer.toString());
        });
        stamp("/finish", request -> {
            String token = str(body(request), "stamp_token");
            for (Stamp stamp : STAMPS.values()) {
                if (token.equals(stamp.token)) {
                    stamp.finishedByGame = true;
                    return LocalServer.json(200, "{}");
                }
            }
            return error(400, 100013, "unknown stamp_token.");
        });
        // Restore: the user's stamps of the market paid again by a restore, each listed once.
        stamp("/restore/mp", request -> {
            JsonObject body = body(request);
            JsonArray stamps = new JsonArray();
            for (Stamp stamp : STAMPS.values()) {
                if (stamp.userId.equals(str(body, "user_id")) && stamp.market.equals(str(body, "market_type"))
                        && "RESTORE".equals(stamp.deliveryType) && !stamp.reported) {
                    stamp.reported = true;
                    JsonObject item = entitlement(stamp);
                    item.addProperty("service_payload", stamp.servicePayload);
                    stamps.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("restore_stamps", stamps);
            return LocalServer.json(200, answer.toString());
        });
        // Out-of-app purchases of the token's account not claimed yet (of the market, if named).
        stamp("/restore/ooap", request -> {
            JsonObject query = body(request);
            JsonArray ooaps = new JsonArray();
            for (Stamp stamp : STAMPS.values()) {
                if (stamp.status == VERIFIED && str(query, "token").equals(stamp.ooapToken)
                        && (!query.has("market_type") || stamp.market.equals(str(query, "market_type")))) {
                    ooaps.add(entitlement(stamp));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("restore_ooaps", ooaps);
            return LocalServer.json(200, answer.toString());
        });
        // Claim: an out-of-app stamp is delivered to the game once.
        stamp("/ooap/claim", request -> {
            Stamp stamp = STAMPS.get(str(body(request), "stamp_id"));
            if (stamp == null || stamp.ooapToken == null || stamp.status != VERIFIED) {
                return error(400, 100013, "no claimable stamp_id.");
            }
            stamp.status = FINISHED;
            return LocalServer.json(200, "{}");
        });
        // Subscriptions: issued to a user, then linked to the store's purchase.
        stamp("/subscription/issue", request -> {
            JsonObject body = body(request);
            String userId = str(body, "user_id");
            if (userId.isEmpty() || str(body, "product_id").isEmpty()) {
                return error(400, 100013, "user_id and product_id are required.");
            }
            String id = "s" + newStampId(str(body, "market_type")).substring(1);
            Stamp subscription = new Stamp(id, userId, str(body, "product_id"), str(body, "service_payload"), str(body, "market_type"));
            subscription.packageName = str(body, "package_name");
            STAMPS.put(id, subscription);
            JsonObject answer = new JsonObject();
            answer.addProperty("subscription_id", id);
            answer.addProperty("encrypted_user_id", encode(userId));
            return LocalServer.json(200, answer.toString());
        });
        stamp("/subscription/link", request -> {
            JsonObject body = body(request);
            Stamp subscription = STAMPS.get(str(body, "subscription_id"));
            if (subscription == null) {
                return error(400, 100013, "unknown subscription_id.");
            }
            JsonObject data = JsonParser.parseString(decode(str(body, "purchase_data"))).getAsJsonObject();
            if (!subscription.productId.equals(str(data, "product_id"))) {
                return error(400, 100013, "purchase_data is not for the subscription's product.");
            }
            subscription.purchaseData = str(body, "purchase_data");
            subscription.orderId = str(data, "order_id");
            subscription.status = FINISHED;
            JsonObject answer = new JsonObject();
            answer.addProperty("subscription_id", subscription.id);
            answer.addProperty("user_id", subscription.userId);
            return LocalServer.json(200, answer.toString());
        });
        // The user's linked subscriptions, keyed by the app's package and the store's order id.
        stamp("/subscriptions", request -> {
            String userId = str(body(request), "user_id");
            JsonArray subscriptions = new JsonArray();
            for (Stamp stamp : STAMPS.values()) {
                if (stamp.id.startsWith("s") && stamp.purchaseData != null && stamp.userId.equals(userId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("subscription_key", stamp.packageName + ":" + stamp.orderId);
                    item.addProperty("product_id", stamp.productId);
                    item.addProperty("user_id", stamp.userId);
                    item.addProperty("state", "active");
                    item.addProperty("service_payload", stamp.servicePayload);
                    subscriptions.add(item);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("subscriptions", subscriptions);
            return LocalServer.json(200, answer.toString());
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
            stamp("/" + market + "/product/*", request -> {
                String path = request.getRequestUrl().encodedPath();
                JsonObject rules = PRODUCT_RULES.get(path.substring(path.lastIndexOf('/') + 1));
                JsonObject answer = new JsonObject();
                answer.addProperty("available_quantity", 1);
                answer.addProperty("multi_quantity_enabled", false);
                answer.addProperty("restricted", false);
                if (rules != null) {
                    rules.entrySet().forEach(rule -> answer.add(rule.getKey(), rule.getValue()));
                }
                return LocalServer.json(200, answer.toString());
            });
        }
    }

    /** A stamp with its product, as the restore answers list them. */
    private static JsonObject entitlement(Stamp stamp) {
        JsonObject product = new JsonObject();
        product.addProperty("product_id", stamp.productId);
        product.addProperty("quantity", stamp.quantity);
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject item = new JsonObject();
        item.addProperty("stamp_id", stamp.id);
        item.addProperty("stamp_token", stamp.token);
        item.add("products", products);
        return item;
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
