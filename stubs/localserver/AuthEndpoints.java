// Stand-in for the SDK's own servers: the endpoints the auth part calls (sign-out, login history,
// account deletion and membership status, the unprotected-account mail, the primary platform), answering from what each
// request carries and what earlier requests stored (part of the local server in LocalServer).
package localserver;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class AuthEndpoints {
    /** Error code the server gives for a request it can't serve. */
    private static final int INVALID_PARAMETER = 5001;

    /** Each user's login history (by npsn; the sign-in endpoints add to it), whether it is shown, and
     *  the deleted accounts. */
    private static final Map<String, JsonArray> histories = new ConcurrentHashMap<>();
    private static final Map<String, Integer> exposures = new ConcurrentHashMap<>();
    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();

    private AuthEndpoints() {}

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
        LocalServer.route("/sdk/updateExposureLoginHistory.nx", request -> signedIn(request, npsn -> {
            exposures.put(npsn, StartEndpoints.boltBody(request).get("exposure").getAsInt());
            return StartEndpoints.ok(new JsonObject());
        }));
        LocalServer.route("/sdk/deleteLoginHistory.nx", request -> signedIn(request, npsn -> {
            histories.remove(npsn);
            return StartEndpoints.ok(new JsonObject());
        }));

        LocalServer.route("/sdk/deleteAccount.nx", request -> signedIn(request, npsn -> {
            deleted.add(npsn);
            return StartEndpoints.ok(new JsonObject());
        }));
        LocalServer.route("/sdk/getEncryptTokenByNexonSN.nx", request -> signedIn(request, npsn -> {
            JsonObject result = new JsonObject();
            result.addProperty("encrypt", Integer.toHexString(("member:" + npsn).hashCode()));
            return StartEndpoints.ok(result);
        }));
        LocalServer.route("/sdk/getNexonUserStatus.nx", request -> signedIn(request, npsn ->
                deleted.contains(npsn) ? error(INVALID_PARAMETER, "no such member") : StartEndpoints.ok(new JsonObject())));
        // updatePrimaryPlatform: the token the sign-in gave and the chosen platform must both be there.
        LocalServer.route("/sdk/updatePrimaryPlatform.nx", request -> {
            JsonObject body = StartEndpoints.boltBody(request);
            return body.get("ppToken").getAsString().isEmpty() || body.get("platformType").getAsString().isEmpty()
                    ? error(INVALID_PARAMETER, "no primary-platform token or type") : StartEndpoints.ok(new JsonObject());
        });
        LocalServer.route("/sdk/sendEmailForUnprotectNUser.nx", request -> {
            String email = StartEndpoints.boltBody(request).get("emailId").getAsString();
            return email.contains("@") ? StartEndpoints.ok(new JsonObject()) : error(INVALID_PARAMETER, "invalid e-mail");
        });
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
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorText", text);
        answer.addProperty("errorDetail", "");
        return LocalServer.json(200, answer.toString());
    }
}
