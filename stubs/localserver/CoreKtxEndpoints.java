// Stand-in for the SDK's own servers: the endpoints core_ktx calls (terms list, event keys over Bolt; the SDK API's
// auth-token renewal and cloud save), answering from what each request carries (part of LocalServer).
package localserver;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

public final class CoreKtxEndpoints {
    /** The SDK API's auth token of each guid; a request with another token is told it expired. */
    public static final Map<String, String> AUTH_TOKENS = new ConcurrentHashMap<>();
    /** Cloud saves by guid and file path. */
    static final Map<String, JsonObject> SAVES = new ConcurrentHashMap<>();
    private static final int EXPIRED_AUTH_TOKEN = 205002;

    private CoreKtxEndpoints() {}

    static void register() {
        // getTermsList: the terms of the service for the method asked ("app" or "baseplate").
        LocalServer.route("/sdk/getTermsList.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String method = body.has("method") ? body.get("method").getAsString() : "";
            JsonArray terms = new JsonArray();
            for (int id = 1; id <= 2; id++) {
                JsonObject term = new JsonObject();
                term.addProperty("termID", id);
                term.addProperty("title", method + " term " + id);
                terms.add(term);
            }
            JsonObject result = new JsonObject();
            result.add("terms", terms);
            return boltOk(request, result);
        });
        // getEventKeys: the service's event keys, with or without a player (no npToken); an npToken that
        // createNPToken did not give ("<npsn>-...") has expired.
        LocalServer.route("/sdk/getEventKeys.nx", request -> {
            String npsn = String.valueOf(npsn(request));
            byte[] params = new NXCrypto().decrypt(ByteString.decodeHex(request.getHeader("npparams")).toByteArray(),
                    NXToyCryptoType.COMMON, npsn(request));
            String npToken = JsonParser.parseString(new String(params)).getAsJsonObject().get("npToken").getAsString();
            if (!npToken.isEmpty() && !npToken.startsWith(npsn + "-")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("errorCode", AuthErrorCode.TokenExpired.value);
                answer.addProperty("errorText", "token expired");
                return bolt(request, answer);
            }
            // The tools the service's console names (NXLog when it names none: "nxlog" or
            // "firebaseanalytics"); each of the game's events has a key "<event>_<service id>" in each tool's slot.
            String serviceId = String.valueOf(request.getHeader("x-toy-service-id"));
            JsonObject console = StartEndpoints.CONSOLE.get(serviceId);
            JsonArray tools = new JsonArray();
            if (console != null && console.has("marketingTool")) {
                tools = console.getAsJsonArray("marketingTool");
            } else {
                tools.add("nxlog");
            }
            JsonObject eventKeys = new JsonObject();
            for (String event : new String[]{"AppLaunch", "PURCHASE"}) {
                JsonObject keys = new JsonObject();
                for (com.google.gson.JsonElement tool : tools) {
                    keys.addProperty("firebaseanalytics".equals(tool.getAsString()) ? "fAKey" : "nxLogKey", event.toLowerCase() + "_" + serviceId);
                }
                eventKeys.add(event, keys);
            }
            JsonObject result = new JsonObject();
            result.add("marketingTool", tools);
            result.add("eventKeys", eventKeys);
            return boltOk(request, result);
        });
        // Renews the auth token of the guid in the header.
        LocalServer.route("/sdk-api/use-case/auth-token/toy", request -> {
            String token = UUID.randomUUID().toString();
            AUTH_TOKENS.put(String.valueOf(request.getHeader("guid")), token);
            JsonObject result = new JsonObject();
            result.addProperty("auth_token", token);
            return sdkApiOk(result);
        });
        // Cloud save: PUT stores the data of a file (its key hex-encoded in the path), GET returns it,
        // DELETE removes it; meta/list lists the user's files without their data. The auth token must
        // be current.
        LocalServer.route("/sdk-api/user-meta/cloud-save/*", request -> {
            String guid = String.valueOf(request.getHeader("guid"));
            if (!String.valueOf(request.getHeader("auth-token")).equals(AUTH_TOKENS.get(guid))) {
                return LocalServer.json(401, "{\"code\":" + EXPIRED_AUTH_TOKEN + ",\"message\":\"expired auth token\"}");
            }
            String key = guid + request.getRequestUrl().encodedPath();
            if (key.endsWith("/meta/list")) {
                JsonArray metaList = new JsonArray();
                SAVES.forEach((saved, save) -> {
                    if (saved.startsWith(guid + "/")) {
                        JsonObject meta = save.deepCopy();
                        meta.remove("data");
                        metaList.add(meta);
                    }
                });
                JsonObject result = new JsonObject();
                result.add("meta_list", metaList);
                return sdkApiOk(result);
            }
            String fileKey = ByteString.decodeHex(request.getRequestUrl().pathSegments().get(request.getRequestUrl().pathSize() - 1)).utf8();
            JsonObject save = "DELETE".equals(request.getMethod()) ? SAVES.remove(key) : SAVES.get(key);
            if ("PUT".equals(request.getMethod())) {
                save = new JsonObject();
                save.addProperty("guid", guid);
                save.addProperty("file_key", fileKey);
                save.add("data", JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("data"));
                save.addProperty("created_at", String.valueOf(System.currentTimeMillis()));
                save.addProperty("modified_at", save.get("created_at").getAsString());
                SAVES.put(key, save);
            } else if (save == null) {
                return LocalServer.json(404, "{\"code\":200404,\"message\":\"no such file\"}");
            }
            return sdkApiOk(save);
        });
    }

    private static MockResponse sdkApiOk(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return LocalServer.json(200, answer.toString());
    }

    static MockResponse boltOk(RecordedRequest request, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.add("result", result);
        return bolt(request, answer);
    }

    /** A Bolt answer, encrypted as the request was, with the npsn it carries. */
    private static MockResponse bolt(RecordedRequest request, JsonObject answer) {
        byte[] body = new NXCrypto().encrypt(answer.toString().getBytes(), NXToyCryptoType.COMMON, npsn(request));
        return new MockResponse().setResponseCode(200).setBody(new okio.Buffer().write(body));
    }

    private static long npsn(RecordedRequest request) {
        String npsn = request.getHeader("npsn");
        return npsn == null || npsn.isEmpty() ? 0 : Long.parseLong(npsn);
    }
}
