// Stand-in for the SDK's own servers: the sign-in endpoints the provider part calls (Callalin.com id
// check and Callalin SN, the Callalin SN of a web TPA token or of a membership id, PlayNow guest sign-in
// with the local credential, ARENA password reset and change, the ARENA sign-in's account check),
// answering from what each request carries and the accounts a test adds (part of the local server
// in LocalServer). Codes "mailed" for a password reset are kept in a mail box. Also stands in for
// the OAuth servers of Google and Facebook (discovery, the browser's authorize page, the code
// exchange), of LINE (its authorize page and the game server's callback) and for the Apple and
// Callalin Japan sign-in pages: nobody is signed in there unless a test sets an account with
// setOAuthAccount.
package localserver;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

public final class ProviderEndpoints {
    /** Error code the server gives for a wrong id or password. */
    private static final int WRONG_CREDENTIALS = 5002;

    /** Each account (a Callalin.com id, an ARENA e-mail or a PlayNow user) with the SHA-512 hex of its
     *  password, its Callalin SN, and the last reset code mailed to it. */
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, Long> nexonSNs = new ConcurrentHashMap<>();
    private static final Map<String, String> mailbox = new ConcurrentHashMap<>();
    /** Wrong passwords in a row per id; from the third on, the server asks for a Turnstile check. */
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    /** Codes the OAuth authorize page handed out, with the account each signs in. */
    private static final Map<String, String> oauthCodes = new ConcurrentHashMap<>();
    private static volatile String oauthAccount;

    private ProviderEndpoints() {}

    /** Opens an account on the stand-in (the member pages that open them are not rebuilt). */
    public static void addAccount(String id, String password) {
        passwords.put(id, hash(password));
        nexonSNs.putIfAbsent(id, 1000L + nexonSNs.size());
    }

    /** Holds an ARENA account that the sign-up made, with the SHA-512 hex of its password. */
    static void addArenaAccount(String email, String passwordHash) {
        passwords.put(email, passwordHash);
    }

    /** Checks an ARENA e-mail and the SHA-512 hex of its password: null when they sign in, else the refusal the form shows. */
    static MockResponse arenaLogin(String email, String passwordHash) {
        if (!passwords.containsKey(email)) return error(NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode(), "no such account");
        return passwords.get(email).equals(passwordHash) ? null : error(NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode(), "wrong password");
    }

    /** The last code the stand-in mailed to the e-mail, or null. */
    public static String mailedCode(String email) {
        return mailbox.get(email);
    }

    /** The account signed in at the OAuth servers' authorize page (null: nobody, the user declines). */
    public static void setOAuthAccount(String account) {
        oauthAccount = account;
    }

    /** The Callalin SN of an account key; a key met for the first time gets the next SN. */
    private static long nexonSN(String key) {
        return nexonSNs.computeIfAbsent(key, k -> 1000L + nexonSNs.size());
    }

    static void register() {
        LocalServer.route("/sdk/getNexonSNByTPA.nx", request -> {
            String token = StartEndpoints.boltBody(request).get("token").getAsString();
            if (token.isEmpty()) return error(WRONG_CREDENTIALS, "invalid token");
            JsonObject result = new JsonObject();
            result.addProperty("nexonSN", nexonSN("tpa:" + token));
            return StartEndpoints.ok(result);
        });
        LocalServer.route("/sdk/getNexonSNByMembershipID.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String key = body.get("memType").getAsInt() + ":" + body.get("memID").getAsString();
            if (body.get("memID").getAsString().isEmpty()) return error(WRONG_CREDENTIALS, "no membership id");
            long sn = nexonSN(key);
            JsonObject result = new JsonObject();
            result.addProperty("nexonSN", Long.toString(sn));
            result.addProperty("npSN", sn);
            result.addProperty("memSNUuid", UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
            return StartEndpoints.ok(result);
        });
        // The Apple sign-in page answers through the SDK's scheme: the id token and refresh token of
        // the signed-in account, or the user's cancel.
        LocalServer.route("/page/appleid/login/*", request -> {
            String account = oauthAccount;
            if (account == null) return new MockResponse().setResponseCode(302).setHeader("Location", "nexon://apple-sign-in/fail?error=user_cancelled_authorize");
            JsonObject token = new JsonObject();
            token.addProperty("id_token", idToken(account));
            token.addProperty("refresh_token", UUID.randomUUID().toString());
            return new MockResponse().setResponseCode(302).setHeader("Location",
                    "nexon://apple-sign-in/complete?token=" + java.net.URLEncoder.encode(token.toString(), "UTF-8"));
        });
        LocalServer.route("/.well-known/openid-configuration", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("authorization_endpoint", request.getRequestUrl().resolve("/oauth/authorize").toString());
            return LocalServer.json(200, answer.toString());
        });
        LocalServer.Endpoint authorize = request -> {
            okhttp3.HttpUrl url = request.getRequestUrl();
            String account = oauthAccount;
            StringBuilder redirect = new StringBuilder(url.queryParameter("redirect_uri")).append("?state=").append(url.queryParameter("state"));
            if (account == null) {
                redirect.append("&error=access_denied");
            } else {
                String code = UUID.randomUUID().toString();
                oauthCodes.put(code, account);
                redirect.append("&code=").append(code);
            }
            return new MockResponse().setResponseCode(302).setHeader("Location", redirect.toString());
        };
        LocalServer.route("/oauth/authorize", authorize);
        LocalServer.route("/oauth2/v2.1/authorize", authorize);
        // LINE's redirect to the game server: the code's account and a token go back to the app
        // named in the state ("<clientId>:<packageName>", base64) on its nexonlineauth scheme.
        LocalServer.route("/auth/callback/line.nx", request -> {
            okhttp3.HttpUrl url = request.getRequestUrl();
            String state = new String(java.util.Base64.getDecoder().decode(url.queryParameter("state")), StandardCharsets.UTF_8);
            String app = "nexonlineauth://" + state.substring(state.indexOf(':') + 1);
            String account = url.queryParameter("code") == null ? null : oauthCodes.remove(url.queryParameter("code"));
            String location = account == null ? app + "/fail?error=" + url.queryParameter("error")
                    : app + "/complete?token=" + UUID.randomUUID() + "&userId=" + account;
            return new MockResponse().setResponseCode(302).setHeader("Location", location);
        });
        // The Callalin Japan sign-in page (passkey) sends its member's SN back to the app's scheme.
        LocalServer.route("/toylogin/signin", request -> {
            String account = oauthAccount;
            String app = request.getRequestUrl().queryParameter("packageName") + "://signin";
            return new MockResponse().setResponseCode(302).setHeader("Location", account == null ? app + "?error=access_denied" : app + "?membersn=" + account);
        });
        LocalServer.Endpoint token = request -> {
            String account = oauthCodes.remove(okhttp3.HttpUrl.get("http://form/?" + request.getBody().readUtf8()).queryParameter("code"));
            if (account == null) return LocalServer.json(400, "{\"error\":\"invalid_grant\"}");
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", UUID.randomUUID().toString());
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("id_token", idToken(account));
            return LocalServer.json(200, answer.toString());
        };
        LocalServer.route("/token", token);
        LocalServer.route("/oauth/access_token", token);
        LocalServer.route("/sdk/validateNXLogin.nx", request -> {
            MockResponse refused = nexonLogin(StartEndpoints.boltBody(request));
            return refused != null ? refused : StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/getNexonSNByNXKLogin.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            MockResponse refused = nexonLogin(body);
            if (refused != null) return refused;
            JsonObject result = new JsonObject();
            result.addProperty("nexonSN", nexonSNs.get(body.get("userID").getAsString()));
            return StartEndpoints.ok(result);
        });
        // The PlayNow user signs in with the identifier of the device's credential as its password.
        LocalServer.route("/sdk/signInGuestWithLocalCredential.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            if (body.get("guid").getAsString().isEmpty()) return error(AuthErrorCode.PlayNowNotFoundGuid.value, "no guid");
            String user = body.get("playNowUserID").getAsString();
            if (!passwords.containsKey(user)) return error(AuthErrorCode.PlayNowNotExistUser.value, "no such PlayNow user");
            if (!passwords.get(user).equals(hash(body.get("passwd").getAsString()))) {
                return error(AuthErrorCode.PlayNowInvalidLocalCredential.value, "invalid local credential");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", 0);
            answer.addProperty("ticket", UUID.randomUUID().toString());
            return LocalServer.json(200, answer.toString());
        });

        LocalServer.route("/toy/sdk/arena/sendCodeForResetPassword.nx", request -> {
            String email = StartEndpoints.boltBody(request).get("email").getAsString();
            if (!email.contains("@")) return error(NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode(), "invalid e-mail");
            if (!passwords.containsKey(email)) return error(NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode(), "no such account");
            mailbox.put(email, String.format("%06d", random.nextInt(1_000_000)));
            return StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/toy/sdk/arena/verifyForResetPassword.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String email = body.get("email").getAsString();
            if (!body.get("verificationCode").getAsString().equals(mailbox.get(email))) {
                return error(NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode(), "wrong verification code");
            }
            if (known(body, email, "passwd", true)) return error(NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode(), "password in use");
            mailbox.remove(email);
            passwords.put(email, body.get("passwd").getAsString());
            return StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/sendResetPasswordForSUser.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String email = body.get("emailId").getAsString();
            if (!known(body, email, "passwd", true)) return error(NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode(), "wrong password");
            if (known(body, email, "newPasswd", true)) return error(NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode(), "password in use");
            passwords.put(email, body.get("newPasswd").getAsString());
            return StartEndpoints.ok(new JsonObject());
        });
    }

    /** An unsigned id token (JWT) of the account: its subject and e-mail. */
    private static String idToken(String account) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", account);
        claims.addProperty("email", account + "@id.test");
        return "e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** Checks a Callalin.com id and password: null when they sign in, else the refusal. */
    private static MockResponse nexonLogin(JsonObject body) {
        String id = body.get("userID").getAsString();
        boolean verified = body.has("cfToken") && !body.get("cfToken").getAsString().isEmpty();
        if (failures.getOrDefault(id, 0) >= 2 && !verified) {
            return error(AuthErrorCode.NeedTurnstileVerification.value, "Turnstile verification needed");
        }
        if (!known(body, "passwd", false)) {
            failures.merge(id, 1, Integer::sum);
            return error(WRONG_CREDENTIALS, "wrong id or password");
        }
        failures.remove(id);
        return null;
    }

    /** Whether the body's userID has the password of the given key (sent plain, or as its hash). */
    private static boolean known(JsonObject body, String key, boolean hashed) {
        return known(body, body.get("userID").getAsString(), key, hashed);
    }

    private static boolean known(JsonObject body, String id, String key, boolean hashed) {
        String sent = body.get(key).getAsString();
        String stored = passwords.get(id);
        return stored != null && stored.equals(hashed ? sent : hash(sent));
    }

    private static String hash(String password) {
        return NXCrypto.sha512(password.getBytes(StandardCharsets.UTF_8));
    }

    private static MockResponse error(int code, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorText", text);
        answer.addProperty("errorDetail", "");
        return LocalServer.json(200, answer.toString());
    }
}
