// Stand-in for the SDK's own page servers: the pages the web, board and community screens open
// (web pages, batch notice, event pages, forum), answering each path with a page that names it
// (part of the local server in LocalServer).
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class WebEndpoints {
    /** The consent answer (agreement_status, agreed_at) of each "guid/game/placement". */
    static final Map<String, JsonObject> CONSENTS = new ConcurrentHashMap<>();

    private WebEndpoints() {}

    static void register() {
        LocalServer.route("/web/*", WebEndpoints::page);
        // The board pages on the page and customer-center servers: notice, FAQ, item probability,
        // today (by group), the essential pages, the help center (/cc...), the Callalin customer center
        // and a promotion's page.
        for (String path : new String[]{"/notice", "/faq", "/probability", "/today/*", "/essential/*", "/cc*", "/ingame", "/promotion/*"}) {
            LocalServer.route(path, WebEndpoints::page);
        }
        registerScreenshots();
        // The batch notice page (and its list) of a game: /batch-notice[/list]?gid=&locale=[&commId=]
        LocalServer.route("/batch-notice*", WebEndpoints::page);
        // The consent popup of a placement: /sdk-api/contents/consent-popup/game/{gid}/placement/{code},
        // with the user's answer so far.
        LocalServer.route("/sdk-api/contents/consent-popup/*", request -> {
            String placement = request.getRequestUrl().pathSegments().get(6);
            JsonObject contents = new JsonObject();
            contents.addProperty("title", "Consent: " + placement);
            contents.addProperty("content", "Do you agree to " + placement + "?");
            contents.addProperty("confirm_button_name", "Agree");
            JsonObject result = consent(request).deepCopy();
            result.addProperty("gid", request.getRequestUrl().pathSegments().get(4));
            result.addProperty("placement_code", placement);
            result.addProperty("button_type", "2");
            result.add("contents_info", contents);
            return sdkApiOk(result);
        });
        // The user's answer: GET reads it, POST {"is_agreed": bool} records it (1 agree, 2 disagree).
        LocalServer.route("/sdk-api/user-meta/consent-popup/*", request -> {
            if ("POST".equals(request.getMethod())) {
                boolean agreed = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().get("is_agreed").getAsBoolean();
                JsonObject answer = new JsonObject();
                answer.addProperty("agreement_status", agreed ? 1 : 2);
                answer.addProperty("agreed_at", String.valueOf(System.currentTimeMillis() / 1000));
                CONSENTS.put(consentKey(request), answer);
            }
            return sdkApiOk(consent(request));
        });
    }

    /** The screenshot upload of each screenshot id: its bytes, then what its commit told. */
    static final Map<String, byte[]> SCREENSHOTS = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> SCREENSHOT_COMMITS = new ConcurrentHashMap<>();

    /**
     * The screenshot upload: prepare hands out an id and a presigned URL on this server, the PUT
     * there stores the bytes, and commit accepts only an id whose bytes arrived.
     */
    static void registerScreenshots() {
        LocalServer.route("/sdk-api/user-meta/screenshots/sdk/prepare", request -> {
            String authToken = request.getHeader("auth-token");
            if (authToken == null || authToken.isEmpty()) {
                return LocalServer.json(401, "{\"error\":{\"code\":401,\"message\":\"no auth-token\"}}");
            }
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            String id = java.util.UUID.randomUUID().toString();
            String origin = request.getRequestUrl().scheme() + "://" + request.getRequestUrl().host() + ":" + request.getRequestUrl().port();
            JsonObject result = new JsonObject();
            result.addProperty("presigned_url", origin + "/screenshot-uploads/" + id + "?type=" + body.get("media_type").getAsString());
            result.addProperty("screenshot_id", id);
            result.addProperty("image_url", origin + "/screenshot-uploads/" + id);
            result.addProperty("user_id", "user-" + Integer.toHexString(authToken.hashCode()));
            result.addProperty("platform_type", "toy");
            return sdkApiOk(result);
        });
        LocalServer.route("/screenshot-uploads/*", request -> {
            SCREENSHOTS.put(request.getRequestUrl().pathSegments().get(1), request.getBody().readByteArray());
            return new MockResponse().setResponseCode(200);
        });
        LocalServer.route("/sdk-api/user-meta/screenshots/sdk/commit", request -> {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            String id = body.get("screenshot_id").getAsString();
            if (!SCREENSHOTS.containsKey(id)) {
                return LocalServer.json(404, "{\"error\":{\"code\":404,\"message\":\"no upload " + id + "\"}}");
            }
            SCREENSHOT_COMMITS.put(id, body);
            return sdkApiOk(new JsonObject());
        });
    }

    private static String consentKey(RecordedRequest request) {
        // .../game/{gid}/placement/{code}[/agreement]
        java.util.List<String> segments = request.getRequestUrl().pathSegments();
        return request.getHeader("guid") + "/" + segments.get(4) + "/" + segments.get(6);
    }

    private static JsonObject consent(RecordedRequest request) {
        JsonObject none = new JsonObject();
        none.addProperty("agreement_status", 0);
        return CONSENTS.getOrDefault(consentKey(request), none);
    }

    private static MockResponse sdkApiOk(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return LocalServer.json(200, answer.toString());
    }

    /** A plain HTML page whose title is the requested path and query. */
    static MockResponse page(RecordedRequest request) {
        String target = request.getRequestUrl() == null ? request.getPath() : request.getRequestUrl().encodedPath()
                + (request.getRequestUrl().encodedQuery() == null ? "" : "?" + request.getRequestUrl().encodedQuery());
        String body = "<!DOCTYPE html><html><head><title>" + target + "</title></head><body><h1>" + target
                + "</h1></body></html>";
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }
}
