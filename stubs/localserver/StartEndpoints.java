// Stand-in for the SDK's own servers: the endpoints that start-up calls (enterToy, checkMaintenance,
// getCountry), answering from what each request carries (part of the local server in LocalServer).
package localserver;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class StartEndpoints {
    /**
     * Each service's settings in its console, by service id: "service" (use* flags, usages),
     * "insign" (sign-up options), "marketingTool" (getEventKeys), "maintenance" (a notice: enterToy
     * answers that the console is under maintenance); enterToy answers them.
     */
    public static final Map<String, JsonObject> CONSOLE = new ConcurrentHashMap<>();

    private StartEndpoints() {}

    static void register() {
        // enterToy: the service named by x-toy-service-id, the country the request asks for.
        LocalServer.route("/sdk/enterToy.nx", request -> {
            JsonObject body = boltBody(request);
            String serviceId = request.getHeader("x-toy-service-id");
            if (serviceId == null || serviceId.isEmpty()) {
                return LocalServer.json(200, "{\"errorCode\":5002,\"errorText\":\"invalid service\",\"errorDetail\":\"missing x-toy-service-id\"}");
            }
            JsonObject console = CONSOLE.getOrDefault(serviceId, new JsonObject());
            if (console.has("maintenance")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("errorCode", NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode());
                answer.add("errorText", console.get("maintenance"));
                answer.addProperty("errorDetail", "");
                return LocalServer.json(200, answer.toString());
            }
            JsonObject service = new JsonObject();
            service.addProperty("title", "service " + serviceId);
            service.addProperty("clientId", serviceId);
            service.addProperty("buildVer", 1);
            service.addProperty("termsApiVer", body.has("termsApiVer") ? body.get("termsApiVer").getAsInt() : 0);
            service.addProperty("policyApiVer", body.has("policyApiVer") ? body.get("policyApiVer").getAsInt() : 0);
            // The capture kit's features of the service: survey and screenshot, no streaming.
            JsonObject lorralorUsage = new JsonObject();
            lorralorUsage.addProperty("useStreaming", 0);
            lorralorUsage.addProperty("useSurvey", 1);
            lorralorUsage.addProperty("useScreenshot", 1);
            service.add("lorralorUsage", lorralorUsage);
            if (NPAccountEndpoints.instantMessages) {
                JsonObject livestreamUsage = new JsonObject();
                livestreamUsage.addProperty("useIM", 1);
                livestreamUsage.addProperty("useKpi", 0);
                service.add("livestreamUsage", livestreamUsage);
            }
            JsonObject result = new JsonObject();
            result.add("service", service);
            result.addProperty("country", country(request));
            if (console.has("service")) {
                console.getAsJsonObject("service").entrySet().forEach(setting -> service.add(setting.getKey(), setting.getValue()));
            }
            if (console.has("insign")) {
                result.add("insign", console.get("insign"));
            }
            return ok(result);
        });
        // checkMaintenance: the game server code travels in x-game-server-code; "maintenance-*"
        // codes are under maintenance for the next hour.
        LocalServer.route("/sdk/checkMaintenance.nx", request -> {
            String code = request.getHeader("x-game-server-code");
            JsonObject result = new JsonObject();
            if (code != null && code.startsWith("maintenance")) {
                long now = System.currentTimeMillis() / 1000;
                JsonObject info = new JsonObject();
                info.addProperty("category", 1);
                info.addProperty("detailType", 11);
                info.addProperty("startTime", now);
                info.addProperty("finishTime", now + 3600);
                info.addProperty("useExposureMessage", false);
                result.add("maintenanceInfo", info);
            }
            return ok(result);
        });
        // getCountry: a Bolt answer, encrypted as core_ktx's request reads it.
        LocalServer.route("/sdk/getCountry.nx", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("country", country(request));
            return CoreKtxEndpoints.boltOk(request, result);
        });
    }

    static String country(RecordedRequest request) {
        String country = request.getHeader("acceptCountry");
        if (country == null || country.isEmpty()) country = request.getHeader("deviceCountry");
        return country == null || country.isEmpty() ? "KR" : country;
    }

    /** The JSON body of a Bolt request, decrypted with the npsn that the request carries. */
    static JsonObject boltBody(RecordedRequest request) {
        byte[] raw = request.getBody().readByteArray();
        if (raw.length == 0) return new JsonObject();
        String npsn = request.getHeader("npsn");
        byte[] plain;
        try {
            plain = new NXCrypto().decrypt(raw, NXToyCryptoType.COMMON, npsn == null ? 0 : Long.parseLong(npsn));
        } catch (RuntimeException notEncrypted) {
            plain = raw;
        }
        return new Gson().fromJson(new String(plain), JsonObject.class);
    }

    static MockResponse ok(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorText", "");
        answer.addProperty("errorDetail", "");
        answer.add("result", result);
        return LocalServer.json(200, answer.toString());
    }
}
