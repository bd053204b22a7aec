// Stand-in for the SDK's own servers: the endpoints the auth part calls (sign-out), answering from
// what each request carries (part of the local server in LocalServer).
package localserver;

import com.callalin.core.auth.AuthErrorCode;
import com.google.gson.JsonObject;

final class AuthEndpoints {
    private AuthEndpoints() {}

    static void register() {
        // logoutSVC: a signed-in user carries a non-zero npsn; a PlayNow user also sends the
        // local credential, which comes back in the answer.
        LocalServer.route("/sdk/logoutSVC.nx", request -> {
            String npsn = request.getHeader("npsn");
            JsonObject body = StartEndpoints.boltBody(request);
            if (npsn == null || npsn.equals("0")) {
                return LocalServer.json(200, "{\"errorCode\":" + AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value
                        + ",\"errorText\":\"not signed in\",\"errorDetail\":\"\"}");
            }
            JsonObject result = new JsonObject();
            if (body.has("localCredential")) result.add("localCredential", body.get("localCredential"));
            return StartEndpoints.ok(result);
        });
    }
}
