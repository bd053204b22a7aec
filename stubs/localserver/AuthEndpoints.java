// Stand-in for the SDK's own servers: the endpoints the auth part calls (sign-in, sign-out, login history,
// account deletion, its recovery and membership status, the unprotected-account mail, the primary platform, terms agreements,
// the parental identity check's web token, the Arena migration's sign-up and link), answering from what each
// request carries and what earlier requests stored (part of the local server in LocalServer). An Arena sign-in
// needs an account that ProviderEndpoints holds (made by a sign-up, a reset or change of password, or a test).
package localserver;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class AuthEndpoints {
    /** Error code the server gives for a request it can't serve. */
    private static final int INVALID_PARAMETER = 5001;

    /** Each user's login history (by npsn; the sign-in endpoints add to it), whether it is shown, and
     *  the deleted accounts. */
    private static final Map<String, JsonArray> histories = new ConcurrentHashMap<>();
    private static final Map<String, Integer> exposures = new ConcurrentHashMap<>();
    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> recoverTokens = new ConcurrentHashMap<>();
    private static final Map<String, JsonArray> agreements = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> services = new ConcurrentHashMap<>();

    /** The provider users (by id) also on a console platform (its type) with no primary platform chosen,
     *  and the tokens their held sign-ins gave. */
    private static final Map<String, String> consolePlatforms = new ConcurrentHashMap<>();
    private static final Map<String, String> primaryPlatformTokens = new ConcurrentHashMap<>();

    private AuthEndpoints() {}

    /** The provider user [userId] also has an account on the console [platformType]. */
    public static void addConsolePlatform(String userId, String platformType) {
        consolePlatforms.put(userId, platformType);
    }

    static void register() {
        // logoutSVC: a signed-in user carries a non-zero npsn; a PlayNow user also sends the
        // local credential, which comes back in the answer.
        LocalServer.route("/sdk/logoutSVC.nx", request -> signedIn(request, npsn -> {
            JsonObject body = StartEndpoints.boltBody(request);
            JsonObject result = new JsonObject();
            if (body.has("localCredential")) result.add("localCredential", body.get("localCredential"));
            return StartEndpoints.ok(result);
        }));

        LocalServer.route("/sdk/getLoginHistory.nx", request -> signedIn(request, npsn -> {
            JsonArray list = histories.getOrDefault(npsn, new JsonArray());
            if (list.isEmpty()) {
                return error(NXToyErrorCode.LOGIN_HISTORY_NO_DATA.getCode(), "no login history");
            }
            JsonObject result = new JsonObject();
            result.add("histories", list);
            return StartEndpoints.ok(result);
        }));
        LocalServer.route("/sdk/getExposureLoginHistory.nx", request -> signedIn(request, npsn -> {
            JsonObject result = new JsonObject();
            result.addProperty("exposure", exposures.getOrDefault(npsn, 0));
            return StartEndpoints.ok(result);
        }));
        LocalServer.route("/sdk/updateExposureLoginHistory.nx", request -> signedIn(request, npsn -> {
            exposures.put(npsn, StartEndpoints.boltBody(request).get("exposure").getAsInt());
            return StartEndpoints.ok(new JsonObject());
        }));
        // Whether the user's login history is shown, as the last update set it (not shown until then).
        LocalServer.route("/sdk/getExposureLoginHistory.nx", request -> signedIn(request, npsn -> {
            JsonObject result = new JsonObject();
            result.addProperty("exposure", exposures.getOrDefault(npsn, 0));
            return StartEndpoints.ok(result);
        }));
        LocalServer.route("/sdk/deleteLoginHistory.nx", request -> signedIn(request, npsn -> {
            histories.remove(npsn);
            return StartEndpoints.ok(new JsonObject());
        }));

        LocalServer.route("/sdk/deleteAccount.nx", request -> signedIn(request, npsn -> {
            deleted.add(npsn);
            return StartEndpoints.ok(new JsonObject());
        }));
        // encryptForIdentityVerification: a web token and state for the signed-in user's identity page.
        LocalServer.route("/sdk/encryptForIdentityVerification.nx", request -> common(request, signedIn(request, npsn -> {
            JsonObject result = new JsonObject();
            result.addProperty("state", java.util.UUID.randomUUID().toString());
            result.addProperty("webToken", "wt-" + npsn + "-" + java.util.UUID.randomUUID());
            return StartEndpoints.ok(result);
        })));
        LocalServer.route("/sdk/getEncryptTokenByNexonSN.nx", request -> signedIn(request, npsn -> {
            JsonObject result = new JsonObject();
            result.addProperty("encrypt", Integer.toHexString(("member:" + npsn).hashCode()));
            return StartEndpoints.ok(result);
        }));
        LocalServer.route("/sdk/getNexonUserStatus.nx", request -> signedIn(request, npsn ->
                deleted.contains(npsn) ? error(INVALID_PARAMETER, "no such member") : StartEndpoints.ok(new JsonObject())));
        // updatePrimaryPlatform: the token the held sign-in gave and the chosen platform must both be there;
        // the user's primary platform is then chosen.
        LocalServer.route("/sdk/updatePrimaryPlatform.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            String userId = primaryPlatformTokens.remove(body.get("ppToken").getAsString());
            if (userId == null || body.get("platformType").getAsString().isEmpty()) {
                return error(INVALID_PARAMETER, "no primary-platform token or type");
            }
            consolePlatforms.remove(userId);
            return StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/sendEmailForUnprotectNUser.nx", request -> {
            String email = StartEndpoints.boltBody(request).get("emailId").getAsString();
            return email.contains("@") ? StartEndpoints.ok(new JsonObject()) : error(INVALID_PARAMETER, "invalid e-mail");
        });

        registerArena();

        // getJoinServiceListByNpsn: the games (service ids) the user signed in to, as mobile games.
        LocalServer.route("/sdk/getJoinServiceListByNpsn.nx", request -> common(request, signedIn(request, npsn -> {
            JsonArray mobile = new JsonArray();
            for (String service : services.getOrDefault(npsn, Set.of())) {
                JsonObject game = new JsonObject();
                game.addProperty("title", service);
                mobile.add(game);
            }
            JsonObject result = new JsonObject();
            result.add("mobileList", mobile);
            result.add("pcList", new JsonArray());
            return StartEndpoints.ok(result);
        })));

        // signIn: a provider's user (login type and id) is one user; the answer names it and gives
        // it a token, and the sign-in goes into its login history.
        LocalServer.route("/sdk/signIn.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            int loginType = body.get("loginType").getAsInt();
            String userId = body.get("userID").getAsString();
            // A guest is the device: its uuid names the user.
            if (userId.isEmpty() && loginType == NXToyLoginType.LoginTypeGuest.getValue()) userId = "device:" + body.get("uuid").getAsString();
            // A console user comes with the web ticket the sign-in page issued to it.
            if (userId.isEmpty() && body.has("ticket")) userId = "ticket:" + body.get("ticket").getAsString();
            // A Beanfun user comes with the access token its app gave it.
            if (userId.isEmpty() && loginType == NXToyLoginType.LoginTypeBeanfun.getValue()) userId = "beanfun:" + body.get("passwd").getAsString();
            if (userId.isEmpty()) return error(AuthErrorCode.InvalidAuth.value, "no provider user");
            // An Arena user is an account held here, with its password (SHA-512 hex, as the form sends it).
            if (loginType == NXToyLoginType.LoginTypeNXArena.getValue()) {
                MockResponse refused = ProviderEndpoints.arenaLogin(userId,
                        new String(java.util.Base64.getMimeDecoder().decode(body.get("passwd").getAsString()), java.nio.charset.StandardCharsets.UTF_8));
                if (refused != null) return refused;
            }
            long npsn = 1 + Math.abs((long) (loginType + ":" + userId).hashCode());
            String guid = String.valueOf(npsn);
            // A user also on a console platform is held until it chooses its primary platform.
            String console = consolePlatforms.get(userId);
            if (console != null) {
                String ppToken = java.util.UUID.randomUUID().toString();
                primaryPlatformTokens.put(ppToken, userId);
                JsonObject held = new JsonObject();
                held.addProperty("ppToken", ppToken);
                held.addProperty("primaryPlatformType", console);
                held.addProperty("primaryPlatformUserId", console + ":" + userId);
                held.addProperty("nexonPlatformType", "nexon");
                held.addProperty("nexonPlatformUserId", guid);
                return error(AuthErrorCode.NeedToSelectPrimaryPlatform.value, "select the primary platform", held);
            }
            // A deleted account is held back: the answer carries the token that recovers it.
            if (deleted.contains(guid)) {
                String recoverToken = java.util.UUID.randomUUID().toString();
                recoverTokens.put(recoverToken, guid);
                JsonObject held = new JsonObject();
                held.addProperty("recoverToken", recoverToken);
                held.addProperty("withdrawExpiresIn", 7);
                return error(AuthErrorCode.WithdrawalProcessingByTheUser.value, "account being deleted", held);
            }
            NPAccountEndpoints.linkSignIn(loginType, userId, guid);
            JsonObject history = new JsonObject();
            history.addProperty("loginDate", java.time.LocalDate.now().toString());
            JsonArray types = new JsonArray();
            types.add(loginType);
            history.add("memTypeList", types);
            if (body.has("email")) history.add("email", body.get("email"));
            histories.computeIfAbsent(guid, key -> new JsonArray()).add(history);
            String service = request.getHeader("x-toy-service-id");
            if (service != null) services.computeIfAbsent(guid, key -> ConcurrentHashMap.newKeySet()).add(service);
            JsonObject result = new JsonObject();
            result.addProperty("guid", guid);
            result.addProperty("npSN", npsn);
            result.addProperty("npToken", npsn + "-" + java.util.UUID.randomUUID());
            result.addProperty("umKey", "um-" + guid);
            result.add("termsAgree", new JsonArray());
            return StartEndpoints.ok(result);
        });

        // Terms: the agreements each user (by npsn, or by sign-in ticket) gave; agreeing renews the
        // user's npToken, except through agreeTermsWithoutUpdateToyToken.
        // These answers are encrypted as the requests are.
        LocalServer.route("/sdk/agreeTerms.nx", request -> common(request, signedIn(request, npsn -> agree(npsn, request, true))));
        LocalServer.route("/sdk/agreeTermsWithTicket.nx", request -> {
            String ticket = StartEndpoints.boltBody(request).get("ticket").getAsString();
            return common(request, ticket.isEmpty() ? error(INVALID_PARAMETER, "no ticket") : agree("ticket:" + ticket, request, true));
        });
        LocalServer.route("/sdk/agreeTermsWithoutUpdateToyToken.nx", request -> common(request, signedIn(request, npsn -> agree(npsn, request, false))));
        LocalServer.route("/sdk/getTermsListByGameToken.nx", request -> common(request, signedIn(request, npsn -> {
            JsonObject result = new JsonObject();
            result.add("termsAgree", agreements.getOrDefault(npsn, new JsonArray()));
            return StartEndpoints.ok(result);
        })));
    }

    /** The Arena accounts made through the migration's sign-up, by e-mail. */
    private static final class ArenaAccount {
        final String password;
        final String globalUserNo;
        String code;
        boolean verified;
        String linkedGuid = "";

        ArenaAccount(String password, String globalUserNo) {
            this.password = password;
            this.globalUserNo = globalUserNo;
        }
    }

    private static final Map<String, ArenaAccount> arenaAccounts = new ConcurrentHashMap<>();

    /** The verification code last mailed to [email] (the user's mailbox). */
    public static String mailedCode(String email) {
        ArenaAccount account = arenaAccounts.get(email);
        return account == null ? null : account.code;
    }

    /** The gateway Bolt server's path under the service origin. */
    private static final String GW = "/toy";

    private static void registerArena() {
        // conflictUserInfo: the account the sign-in token stands for, linked to a previous guid.
        LocalServer.route(GW + "/sdk/conflictUserInfo.nx", request -> {
            JsonObject body = gwBody(request);
            if (body.get("token").getAsString().isEmpty()) return error(INVALID_PARAMETER, "no token");
            JsonObject result = new JsonObject();
            result.addProperty("email", "");
            result.addProperty("lastAccessedAt", "");
            result.addProperty("noticeUrl", "");
            return StartEndpoints.ok(result);
        });
        // signUp: a new e-mail gets an account waiting for its mailed code; a known one is refused.
        LocalServer.route(GW + "/sdk/arena/signUp.nx", request -> {
            JsonObject body = gwBody(request);
            String email = body.get("email").getAsString();
            String password = body.get("passwd").getAsString();
            if (!email.contains("@") || password.isEmpty()) return error(INVALID_PARAMETER, "invalid e-mail or password");
            ArenaAccount account = new ArenaAccount(password, String.valueOf(1000 + arenaAccounts.size()));
            if (arenaAccounts.putIfAbsent(email, account) != null) {
                return error(AuthErrorCode.ArenaAuthAlreadyExistID.value, "already exists");
            }
            account.code = mailCode(email);
            ProviderEndpoints.addArenaAccount(email, password);
            JsonObject result = new JsonObject();
            result.addProperty("globalUserNo", account.globalUserNo);
            return StartEndpoints.ok(result);
        });
        LocalServer.route(GW + "/sdk/arena/sendCodeByEmail.nx", request -> {
            String email = gwBody(request).get("email").getAsString();
            ArenaAccount account = arenaAccounts.get(email);
            if (account == null) return error(INVALID_PARAMETER, "no such account");
            account.code = mailCode(email);
            return StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route(GW + "/sdk/arena/verifyCode.nx", request -> {
            JsonObject body = gwBody(request);
            ArenaAccount account = arenaAccounts.get(body.get("email").getAsString());
            if (account == null || !body.get("verificationCode").getAsString().equals(account.code)) {
                return error(INVALID_PARAMETER, "wrong code");
            }
            account.verified = true;
            return StartEndpoints.ok(new JsonObject());
        });
        // getGlobalUserNoByArenaLogin: a verified account with its password; guid once it is linked.
        LocalServer.route(GW + "/sdk/getGlobalUserNoByArenaLogin.nx", request -> {
            JsonObject body = gwBody(request);
            ArenaAccount account = arenaAccounts.get(body.get("userID").getAsString());
            if (account == null || !account.password.equals(body.get("passwd").getAsString())) {
                return error(AuthErrorCode.InvalidAuth.value, "wrong e-mail or password");
            }
            if (!account.verified) return error(AuthErrorCode.ArenaAuthNeedEmailVerification.value, "verify e-mail");
            JsonObject result = new JsonObject();
            result.addProperty("guid", account.linkedGuid);
            result.addProperty("globalUserNo", account.globalUserNo);
            return StartEndpoints.ok(result);
        });
        // recoverUserWithTicket: the recover token of a held sign-in (ias-ticket) takes back the deletion.
        LocalServer.route(GW + "/sdk/recoverUserWithTicket.nx", request -> {
            String guid = recoverTokens.remove(String.valueOf(request.getHeader("ias-ticket")));
            if (guid == null || !deleted.remove(guid)) return error(INVALID_PARAMETER, "no account to recover");
            JsonObject result = new JsonObject();
            result.addProperty("guid", guid);
            result.addProperty("umKey", "um-" + guid);
            return StartEndpoints.ok(result);
        });
        LocalServer.route(GW + "/sdk/linkMembership.nx", request -> {
            JsonObject body = gwBody(request);
            String memberId = body.get("memberId").getAsString();
            for (ArenaAccount account : arenaAccounts.values()) {
                if (account.globalUserNo.equals(memberId) && account.verified && account.linkedGuid.isEmpty()) {
                    account.linkedGuid = body.get("prevGuid").getAsString();
                    return StartEndpoints.ok(new JsonObject());
                }
            }
            return error(INVALID_PARAMETER, "no such member or already linked");
        });
    }

    private static String mailCode(String email) {
        return String.format("%06d", Math.abs((email + System.nanoTime()).hashCode()) % 1000000);
    }

    /** The plain JSON body of a gateway Bolt request. */
    private static JsonObject gwBody(RecordedRequest request) {
        String raw = request.getBody().readUtf8();
        return raw.isEmpty() ? new JsonObject() : com.google.gson.JsonParser.parseString(raw).getAsJsonObject();
    }

    private static MockResponse agree(String user, RecordedRequest request, boolean renewToken) {
        JsonArray terms = StartEndpoints.boltBody(request).getAsJsonArray("terms");
        JsonArray stored = agreements.computeIfAbsent(user, key -> new JsonArray());
        for (int i = 0; i < terms.size(); i++) {
            int termID = terms.get(i).getAsJsonObject().get("termID").getAsInt();
            for (int j = stored.size() - 1; j >= 0; j--) {
                if (stored.get(j).getAsJsonObject().get("termID").getAsInt() == termID) stored.remove(j);
            }
            stored.add(terms.get(i));
        }
        JsonObject result = new JsonObject();
        if (renewToken) result.addProperty("npToken", "np-" + user + "-" + stored.hashCode());
        return StartEndpoints.ok(result);
    }

    /** The answer encrypted with the COMMON cipher and the npsn the request carries. */
    private static MockResponse common(RecordedRequest request, MockResponse plain) {
        String npsn = request.getHeader("npsn");
        byte[] body = new NXCrypto().encrypt(plain.getBody().readByteArray(), NXToyCryptoType.COMMON,
                npsn == null || npsn.isEmpty() ? 0 : Long.parseLong(npsn));
        return new MockResponse().setResponseCode(200).setBody(new okio.Buffer().write(body));
    }

    /** Answers for a signed-in user (non-zero npsn), otherwise with the not-signed-in error. */
    private static MockResponse signedIn(RecordedRequest request, java.util.function.Function<String, MockResponse> answer) {
        String npsn = request.getHeader("npsn");
        if (npsn == null || npsn.equals("0")) {
            return error(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, "not signed in");
        }
        return answer.apply(npsn);
    }

    private static MockResponse error(int code, String text) {
        return error(code, text, null);
    }

    /** An error answer; a held sign-in's carries what goes on with it as its result. */
    private static MockResponse error(int code, String text, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorText", text);
        answer.addProperty("errorDetail", "");
        if (result != null) answer.add("result", result);
        return LocalServer.json(200, answer.toString());
    }
}
