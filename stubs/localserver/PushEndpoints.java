// Stand-in for the SDK's own servers: the push server's endpoints the push part calls (token
// registration, receive ack, click ack), and the toy server's security (Callalin OTP) endpoints the
// OTP providers call, answering from what each request carries (part of LocalServer).
package localserver;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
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

    /** The collection policies of each user, by npsn. */
    private static final Map<String, com.google.gson.JsonArray> USER_POLICIES = new ConcurrentHashMap<>();
    /** The KRPC accounts that use Callalin OTP: user id to member serial number (the server's accounts). */
    public static final Map<String, Long> OTP_MEMBERS = new ConcurrentHashMap<>();
    /** The trusted devices (their uuids) of each user, by npToken; a user may register TRUSTED_DEVICE_MAX. */
    public static final Map<String, java.util.Set<String>> TRUSTED_DEVICES = new ConcurrentHashMap<>();
    private static final int TRUSTED_DEVICE_MAX = 3;
    /** The Arena accounts that use 2FA: global user number to its method (4 OTP code, 5 SMS). */
    public static final Map<String, Integer> ARENA_2FA = new ConcurrentHashMap<>();
    /** The devices registered for Callalin OTP, as "memberSN|deviceIdentifier". */
    public static final java.util.Set<String> REGISTERED_DEVICES = ConcurrentHashMap.newKeySet();
    /** The security state of a member's device not yet registered: none the SDK names, so its OTP provider opens the OTP page. */
    private static final int UNREGISTERED_DEVICE = 8;

    private PushEndpoints() {}

    static void register() {
        registerSecurity();
        registerPolicies();
        registerOpenApiPolicy();
        // The base plate (settings menu) of a group: group 1 is the game's settings plate.
        LocalServer.route("/sdk-api/contents/base-plate/recipes", request -> {
            if (!"1".equals(request.getRequestUrl().queryParameter("group-code"))) {
                return LocalServer.json(404, "{\"code\":404,\"message\":\"no plate for the group\"}");
            }
            JsonObject answer = new JsonObject();
            answer.add("result", JsonParser.parseString("{\"display_title\":\"Settings\",\"recipes\":["
                    + "{\"type\":\"NOTICE\",\"title\":\"Notice\",\"meta\":{}},"
                    + "{\"type\":\"MY_ACCOUNT\",\"title\":\"Account\",\"meta\":{}},"
                    + "{\"type\":\"GO_URL_WEB_VIEW\",\"title\":\"Guide\",\"meta\":{\"url\":\"https://guide.example.test/\",\"url_query\":\"page=1\",\"icon_type\":\"GAME_GUIDE\"}},"
                    + "{\"type\":\"META\",\"title\":\"Event\",\"meta\":{\"event\":\"e1\"}}]}"));
            return LocalServer.json(200, answer.toString());
        });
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
                        return refused("invalid_policy", "no policy " + entry.getKey());
                    }
                    all.getAsJsonObject(entry.getKey()).addProperty("enable", entry.getValue().getAsBoolean());
                }
            }
            return LocalServer.json(200, "{\"errorCode\":0}");
        });
    }

    /**
     * The security endpoints: an OTP member gets "memberSN|token" (base64), with state 1 on a
     * registered device, else UNREGISTERED_DEVICE until the OTP page registers it.
     */
    static void registerSecurity() {
        // The trusted-device status of the device (uuid) for the user of the auth token.
        LocalServer.route("/sdk-api/use-case/trusted-device/registered-status", request -> {
            String token = String.valueOf(request.getHeader("auth-token"));
            if (token.isEmpty() || "null".equals(token)) {
                return LocalServer.json(401, "{\"code\":401,\"message\":\"no user\"}");
            }
            java.util.Set<String> devices = TRUSTED_DEVICES.getOrDefault(token, java.util.Set.of());
            int status = devices.contains(request.getHeader("uuid")) ? 1 : devices.isEmpty() ? 2 : devices.size() < TRUSTED_DEVICE_MAX ? 3 : 4;
            JsonObject result = new JsonObject();
            result.addProperty("status", status);
            result.addProperty("current_device_count", devices.size());
            result.addProperty("max_device_count", TRUSTED_DEVICE_MAX);
            JsonObject answer = new JsonObject();
            answer.add("result", result);
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.route("/sdk/getUserSecurityInfo.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String userId = body.has("userID") ? body.get("userID").getAsString() : "";
            JsonObject optional = body.has("optional") ? body.getAsJsonObject("optional") : new JsonObject();
            // Member number 0 is what the SDK sends for a player who has none.
            Long memberSN = optional.has("memberSN") && optional.get("memberSN").getAsLong() != 0 ? Long.valueOf(optional.get("memberSN").getAsLong()) : OTP_MEMBERS.get(userId);
            String device = body.has("deviceIdentifier") ? body.get("deviceIdentifier").getAsString() : "";
            JsonObject result = new JsonObject();
            if (optional.has("platformType") && "arena".equals(optional.get("platformType").getAsString())) {
                // An Arena account (by its global user number): its 2FA method, else an e-mail
                // account (7); the 2FA page's token or the security key after "globalUserNo|".
                String globalUserNo = optional.has("platformUserId") ? optional.get("platformUserId").getAsString() : userId;
                result.addProperty("securityState", ARENA_2FA.getOrDefault(globalUserNo, 7));
                result.addProperty("securityId", base64(globalUserNo + "|" + token(globalUserNo + device)));
            } else if (memberSN == null) {
                result.addProperty("securityState", 0);
                result.addProperty("securityId", base64("user:" + userId));
            } else {
                result = otpState(memberSN, device);
            }
            return common(request, 0, "", result);
        });
        // The state again after the OTP page, for the member of the security id.
        LocalServer.route("/sdk/getUserSecurityInfoLookup.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String member = new String(java.util.Base64.getDecoder().decode(body.get("securityId").getAsString()), java.nio.charset.StandardCharsets.UTF_8).split("[|]")[0];
            return common(request, 0, "", otpState(Long.parseLong(member), body.get("deviceIdentifier").getAsString()));
        });
        LocalServer.route("/sdk/registerMobileDeviceWithNexonOTP.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            if (body.get("registrationToken").getAsString().isEmpty()) {
                return common(request, 5001, "no registration token", null);
            }
            REGISTERED_DEVICES.add(body.get("memberSN").getAsLong() + "|" + body.get("deviceIdentifier").getAsString());
            return common(request, 0, "", new JsonObject());
        });
        LocalServer.route("/sdk/validateSecurityInfoWithNexonOTP.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String authToken = body.get("authToken").getAsString();
            if (authToken.isEmpty()) {
                return common(request, 5001, "no completion token", null);
            }
            JsonObject result = new JsonObject();
            result.addProperty("toySecurityToken", token(authToken + body.get("deviceIdentifier").getAsString()));
            result.addProperty("securityState", 1);
            return common(request, 0, "", result);
        });
    }

    private static JsonObject otpState(long memberSN, String device) {
        JsonObject result = new JsonObject();
        result.addProperty("securityState", REGISTERED_DEVICES.contains(memberSN + "|" + device) ? 1 : UNREGISTERED_DEVICE);
        result.addProperty("securityId", base64(memberSN + "|" + token(memberSN + device)));
        return result;
    }

    /**
     * The collection policies of each user (by npsn): 1 ad SMS (phone number), 2 e-mail, 3 funds
     * settlement, 6 open API; status 0 none, 1 agreed, 2 disagreed. Agreeing needs a number or an
     * address; a funds settlement answer is subscribed (1) from the age of 18 on, else 2, and becomes the policy's status.
     */
    static void registerPolicies() {
        LocalServer.route("/sdk/getPolicyList.nx", request -> {
            JsonObject result = new JsonObject();
            result.add("policyList", userPolicies(request.getHeader("npsn")));
            return common(request, 0, "", result);
        });
        for (String kind : new String[] {"PhoneNumber", "Email"}) {
            int type = kind.equals("Email") ? 2 : 1;
            String key = kind.equals("Email") ? "email" : "phoneNumber";
            LocalServer.route("/sdk/get" + kind + "Policy.nx", request -> policyAnswer(request, type, null, key));
            LocalServer.route("/sdk/put" + kind + "Policy.nx", request -> policyAnswer(request, type, 1, key));
            LocalServer.route("/sdk/delete" + kind + "Policy.nx", request -> policyAnswer(request, type, 2, key));
        }
        // Read and answered in the crypto it came in: the age-check screen's in the user's own
        // (PRIVATE), the policy request's in COMMON. The birth month is the year's four digits
        // and the month as the screen writes it ("19853" is March 1985).
        LocalServer.route("/sdk/putFundsSettlementPolicy.nx", request -> {
            byte[] raw = request.getBody().readByteArray();
            NXToyCryptoType sent = sentCrypto(raw, npsn(request));
            String birth = JsonParser.parseString(new String(new NXCrypto().decrypt(raw, sent, npsn(request)), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().get("birth").getAsString();
            if (!birth.matches("\\d{4}(0?[1-9]|1[0-2])")) return answer(request, sent, 5001, "invalid birth month", null);
            java.time.YearMonth born = java.time.YearMonth.of(Integer.parseInt(birth.substring(0, 4)), Integer.parseInt(birth.substring(4)));
            int subscription = born.plusYears(18).isAfter(java.time.YearMonth.now()) ? 2 : 1;
            for (JsonElement element : userPolicies(request.getHeader("npsn"))) {
                if (element.getAsJsonObject().get("type").getAsInt() == 3) element.getAsJsonObject().addProperty("status", subscription);
            }
            JsonObject result = new JsonObject();
            result.addProperty("isSubscription", subscription);
            return answer(request, sent, 0, "", result);
        });
    }

    /** The open API consent (the policy of type 6), in PRIVATE crypto both ways. */
    static void registerOpenApiPolicy() {
        LocalServer.route("/sdk/getNxOpenApiPolicy.nx", request -> openApiAnswer(request, null));
        LocalServer.route("/sdk/putNxOpenApiPolicy.nx", request -> {
            long npsn = npsn(request);
            byte[] plain = new NXCrypto().decrypt(request.getBody().readByteArray(), NXToyCryptoType.PRIVATE, npsn);
            return openApiAnswer(request, JsonParser.parseString(new String(plain, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().get("state").getAsInt());
        });
    }

    private static MockResponse openApiAnswer(RecordedRequest request, Integer state) {
        JsonObject policy = null;
        for (JsonElement element : userPolicies(request.getHeader("npsn"))) {
            if (element.getAsJsonObject().get("type").getAsInt() == 6) policy = element.getAsJsonObject();
        }
        if (state != null) policy.addProperty("status", state);
        JsonObject result = new JsonObject();
        result.addProperty("state", policy.get("status").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.add("result", result);
        byte[] body = new NXCrypto().encrypt(answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), NXToyCryptoType.PRIVATE, npsn(request));
        return new MockResponse().setBody(new okio.Buffer().write(body));
    }

    /** COMMON when the body reads as JSON in it, else the user's own crypto (PRIVATE). */
    private static NXToyCryptoType sentCrypto(byte[] raw, long npsn) {
        try {
            JsonParser.parseString(new String(new NXCrypto().decrypt(raw, NXToyCryptoType.COMMON, npsn), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            return NXToyCryptoType.COMMON;
        } catch (RuntimeException notCommon) {
            return NXToyCryptoType.PRIVATE;
        }
    }

    private static long npsn(RecordedRequest request) {
        String npsn = request.getHeader("npsn");
        return npsn == null || npsn.isEmpty() ? 0L : Long.parseLong(npsn);
    }

    private static MockResponse policyAnswer(RecordedRequest request, int type, Integer status, String key) {
        JsonObject body = StartEndpoints.boltBody(request);
        JsonObject policy = null;
        for (JsonElement element : userPolicies(request.getHeader("npsn"))) {
            if (element.getAsJsonObject().get("type").getAsInt() == type) policy = element.getAsJsonObject();
        }
        if (status != null) {
            if (!body.has(key) || body.get(key).getAsString().isEmpty()) return common(request, 5001, "no " + key, null);
            policy.addProperty("status", status);
        }
        JsonObject result = new JsonObject();
        result.addProperty("isSubscription", policy.get("status").getAsInt() == 1 ? 1 : 0);
        result.add("policy", policy);
        return common(request, 0, "", result);
    }

    private static com.google.gson.JsonArray userPolicies(String npsn) {
        return USER_POLICIES.computeIfAbsent(npsn == null ? "0" : npsn, user -> JsonParser.parseString("["
                + "{\"type\":1,\"title\":\"ad SMS\",\"status\":0,\"termsList\":[]},"
                + "{\"type\":2,\"title\":\"e-mail\",\"status\":0,\"termsList\":[]},"
                + "{\"type\":3,\"title\":\"funds settlement\",\"status\":2,\"termsList\":[]},"
                + "{\"type\":6,\"title\":\"open API\",\"status\":0,\"termsList\":[]}]").getAsJsonArray());
    }

    /** A Bolt answer in COMMON crypto keyed by the request's npsn, as the toy server's requests read it. */
    static MockResponse common(RecordedRequest request, int errorCode, String errorText, JsonObject result) {
        return answer(request, NXToyCryptoType.COMMON, errorCode, errorText, result);
    }

    private static MockResponse answer(RecordedRequest request, NXToyCryptoType crypto, int errorCode, String errorText, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("errorText", errorText);
        answer.addProperty("errorDetail", "");
        if (result != null) answer.add("result", result);
        byte[] body = new NXCrypto().encrypt(answer.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), crypto, npsn(request));
        return new MockResponse().setBody(new okio.Buffer().write(body));
    }

    private static String base64(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String token(String seed) {
        return Integer.toHexString(seed.hashCode());
    }

    private static JsonObject policies(String npToken) {
        return POLICIES.computeIfAbsent(npToken, token -> JsonParser.parseString("{"
                + "\"push\":{\"policies\":{\"1\":{\"enable\":false,\"name\":\"ad push\"},\"2\":{\"enable\":false,\"name\":\"night push\"}}},"
                + "\"kind\":{\"policies\":{\"101\":{\"enable\":true,\"name\":\"guild\",\"category\":{\"categoryId\":\"1\",\"title\":\"game\"}}}}}")
                .getAsJsonObject());
    }

    /** A push server's 4xx answer, with the fields the SDK reads from it. */
    private static MockResponse refused(String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 400);
        answer.addProperty("error", error);
        answer.addProperty("errorDescription", description);
        return LocalServer.json(400, answer.toString());
    }

    private static MockResponse needs(RecordedRequest request, String... keys) {
        JsonElement parsed = JsonParser.parseString(request.getBody().readUtf8());
        JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        for (String key : keys) {
            if (!body.has(key) || body.get(key).getAsString().isEmpty()) {
                return refused("invalid_request", "missing " + key);
            }
        }
        return LocalServer.json(200, "{}");
    }
}
