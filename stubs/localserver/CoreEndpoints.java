// Stand-in for the Bolt token endpoint of the SDK's own servers (part of the local server in
// LocalServer): a new npToken for the user the request names, encrypted as the postman reads it.
package localserver;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.JsonObject;

import java.util.UUID;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;

final class CoreEndpoints {
    private CoreEndpoints() {}

    static void register() {
        // createNPToken: answered with PRIVATE crypto keyed by the npsn header; no npsn, no token.
        LocalServer.route("/sdk/createNPToken.nx", request -> {
            String npsnHeader = request.getHeader("npsn");
            long npsn = npsnHeader == null || npsnHeader.isEmpty() ? 0L : Long.parseLong(npsnHeader);
            JsonObject answer = new JsonObject();
            if (npsn == 0L) {
                answer.addProperty("errorCode", NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode());
                answer.addProperty("errorText", "no user");
                answer.addProperty("errorDetail", "missing npsn");
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("npToken", npsn + "-" + UUID.randomUUID());
                answer.addProperty("errorCode", 0);
                answer.addProperty("errorText", "");
                answer.addProperty("errorDetail", "");
                answer.add("result", result);
            }
            byte[] body = new NXCrypto().encrypt(answer.toString().getBytes(), NXToyCryptoType.PRIVATE, npsn);
            return new MockResponse().setBody(new Buffer().write(body));
        });
    }
}
