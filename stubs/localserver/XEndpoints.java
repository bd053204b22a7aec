// Stand-in for X's (Twitter's) servers that twitter4j calls for the X sign-in provider (part of the
// local server in LocalServer): the OAuth 1.0a request token, the browser's authorize page, the
// access token, account/verify_credentials and friends/list, answering from the OAuth parameters
// each request carries (the signatures are not checked). The developer portal is not rebuilt: an
// app's callback is the one a test registers for its consumer key. Nobody is signed in at the
// authorize page (the user declines) unless a test sets an account with setAccount, and an account
// has no friends unless a test sets them with setFriends. twitter4j takes its server URLs from the
// twitter4j.* system properties, which pointTwitter4j sets.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class XEndpoints {
    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    /** The callback URL of each app, by its consumer key. */
    private static final Map<String, String> callbacks = new ConcurrentHashMap<>();
    /** Each request token: its app's consumer key, then (once authorized) its verifier and account. */
    private static final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    /** The account of each access token. */
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private static volatile String account;
    /** The friends of each account, in order, as a test set them. */
    private static final Map<String, List<String>> friends = new ConcurrentHashMap<>();

    private XEndpoints() {}

    /** Registers an app (its consumer key) with the callback its authorizations return to. */
    public static void registerApp(String consumerKey, String callbackURL) {
        callbacks.put(consumerKey, callbackURL);
    }

    /** The numeric user id signed in at the authorize page (null: nobody, the user declines). */
    public static void setAccount(String userId) {
        account = userId;
    }

    /** The accounts (numeric user ids) that the account follows: its friends. */
    public static void setFriends(String userId, String... friendIds) {
        friends.put(userId, List.of(friendIds));
    }

    /** Points twitter4j at this server. */
    static void pointTwitter4j(String origin) {
        System.setProperty("twitter4j.oauth.requestTokenURL", origin + "/x/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", origin + "/x/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", origin + "/x/oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", origin + "/x/1.1/");
    }

    static void register() {
        LocalServer.route("/x/oauth/request_token", request -> {
            String consumerKey = oauth(request).get("oauth_consumer_key");
            if (!callbacks.containsKey(consumerKey)) return unauthorized("unknown consumer key");
            String token = UUID.randomUUID().toString();
            requestTokens.put(token, new String[] {consumerKey, null, null});
            return form("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
        });
        LocalServer.route("/x/oauth/authorize", request -> {
            String token = request.getRequestUrl().queryParameter("oauth_token");
            String[] requestToken = requestTokens.get(String.valueOf(token));
            if (requestToken == null) return unauthorized("invalid request token");
            String callback = callbacks.get(requestToken[0]);
            String user = account;
            if (user == null) {
                requestTokens.remove(token);
                return redirect(callback + "?denied=" + token);
            }
            requestToken[1] = UUID.randomUUID().toString();
            requestToken[2] = user;
            return redirect(callback + "?oauth_token=" + token + "&oauth_verifier=" + requestToken[1]);
        });
        LocalServer.route("/x/oauth/access_token", request -> {
            Map<String, String> oauth = oauth(request);
            String[] requestToken = requestTokens.get(String.valueOf(oauth.get("oauth_token")));
            if (requestToken == null || requestToken[1] == null || !requestToken[1].equals(oauth.get("oauth_verifier"))) {
                return unauthorized("invalid request token or verifier");
            }
            requestTokens.remove(oauth.get("oauth_token"));
            String token = requestToken[2] + "-" + UUID.randomUUID();
            accessTokens.put(token, requestToken[2]);
            return form("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                    + "&user_id=" + requestToken[2] + "&screen_name=x" + requestToken[2]);
        });
        LocalServer.route("/x/1.1/account/verify_credentials.json", request -> {
            String user = accessTokens.get(String.valueOf(oauth(request).get("oauth_token")));
            if (user == null) return unauthorized("invalid access token");
            JsonObject answer = user(user);
            if ("true".equals(request.getRequestUrl().queryParameter("include_email"))) {
                answer.addProperty("email", "x" + user + "@x.test");
            }
            return LocalServer.json(200, answer.toString());
        });
        // friends/list: the friends a test set for user_id, count of them from the cursor on (-1: the first).
        LocalServer.route("/x/1.1/friends/list.json", request -> {
            if (!accessTokens.containsKey(String.valueOf(oauth(request).get("oauth_token")))) return unauthorized("invalid access token");
            HttpUrl url = request.getRequestUrl();
            List<String> all = friends.getOrDefault(url.queryParameter("user_id"), List.of());
            int from = (int) Math.max(0, Long.parseLong(url.queryParameter("cursor")));
            int to = Math.min(all.size(), from + Integer.parseInt(url.queryParameter("count")));
            JsonArray users = new JsonArray();
            for (String friend : all.subList(Math.min(from, to), to)) {
                users.add(user(friend));
            }
            JsonObject answer = new JsonObject();
            answer.add("users", users);
            answer.addProperty("next_cursor", to < all.size() ? to : 0);
            return LocalServer.json(200, answer.toString());
        });
    }

    /** An account as X answers it: its id, name and screen name. */
    private static JsonObject user(String userId) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Long.parseLong(userId));
        user.addProperty("id_str", userId);
        user.addProperty("name", "X " + userId);
        user.addProperty("screen_name", "x" + userId);
        return user;
    }

    /** The OAuth parameters a request carries: in its Authorization header, its query and its form body. */
    private static Map<String, String> oauth(RecordedRequest request) {
        Map<String, String> params = new HashMap<>();
        Matcher header = HEADER_PARAM.matcher(String.valueOf(request.getHeader("Authorization")));
        while (header.find()) {
            params.put(header.group(1), URLDecoder.decode(header.group(2), StandardCharsets.UTF_8));
        }
        HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        for (HttpUrl url : new HttpUrl[] {request.getRequestUrl(), form}) {
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
        }
        return params;
    }

    private static MockResponse form(String body) {
        return new MockResponse().setHeader("Content-Type", "application/x-www-form-urlencoded").setBody(body);
    }

    private static MockResponse redirect(String location) {
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    private static MockResponse unauthorized(String message) {
        return LocalServer.json(401, "{\"errors\":[{\"code\":89,\"message\":\"" + message + "\"}]}");
    }
}
