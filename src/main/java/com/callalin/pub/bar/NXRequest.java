/*
 * Builds one outgoing patch-service request. The constructor fixes the URL, HTTP method, body and
 * completion handler, and execute hands the request itself to NXNetwork.sendRequest; the getters
 * expose the stored values. The URL layout depends on the API. The three NXServiceAPIPatch
 * constants go to one host under the configured app id, and any other API goes to a second host
 * under the service path and a fixed version segment. Body subclasses build the JSON payload on
 * top of common app and device fields, and getBody lets that happen only off the main thread.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide
 *
 * NXNetwork 에서 Request 전송을 위해 데이터를 전달해 주기 위한 class 입니다.
 * NXRequest 을 생성하기 위해서 NXServiceAPI 와 NXService 가 필요하며 추가적으로 전송 시, body 가 데이터를 가지고 있으면 안된다면
 * body 를 null 로 지정.
 * Completehandler 를 통해 전송 결과를 받습니다.
 *
 * This class is used to construct request.
 *
 */
class NXRequest<T extends NXRequest.Body>
{
    private NXNetwork.CompleteHandler completeHandler;
    private NXNetwork.Methods method;
    private String url;
    private T body;

    NXRequest(
            Context context,
            NXService service,
            NXServiceAPI api,
            NXNetwork.Methods method,
            T body,
            NXNetwork.CompleteHandler completeHandler)
    {
        // The URL is resolved once, here. NXPatcher's config must already be available for the
        // three patch APIs, and later config changes do not alter an existing request.
        this.url = makeUrl(context, service, api);
        this.method = method;
        this.body = body;
        this.completeHandler = completeHandler;
    }

    /**
     * Chooses the layout by comparing api with the NXServiceAPIPatch constants by reference.
     * Context is read only in the version-check branch and service only in the final branch. For
     * example, app id "A" and build number 7 on the version check give the base, then /A/7/, then
     * the api's string form.
     */
    private String makeUrl(Context context, NXService service, NXServiceAPI api) {
        if(NXServiceAPIPatch.STATIC_VERSION_CEHCK == api) {
            return String.format("%s/%s/%s/%s",
                    baseUrl("patch-switch.example"),
                    NXPatcher.getConfig().getAppId(),
                    Integer.valueOf(NXSystemInfo.getBuildNumber(context)),
                    api);
        }
        else if(NXServiceAPIPatch.GROUP == api) {
            // GROUP and SDK_CONFIG share this shape: the same host as the version check, but with
            // no build number segment.
            return String.format("%s/%s/%s",
                    baseUrl("patch-switch.example"),
                    NXPatcher.getConfig().getAppId(),
                    api);
        }
        else if(NXServiceAPIPatch.SDK_CONFIG == api) {
            return String.format("%s/%s/%s",
                    baseUrl("patch-switch.example"),
                    NXPatcher.getConfig().getAppId(),
                    api);
        }
        else {
            // Any other API is sent to the second host, under the service's own path and the fixed
            // "v1.1" segment, giving base/path/v1.1/api.
            return String.format("%s/%s/%s/%s",
                    baseUrl("api-patch.example"),
                    service.getPath(),
                    "v1.1",
                    api);
        }
    }

    /**
     * "https://" + host, unless the system property com.callalin.pub.bar.host (e.g.
     * "http://127.0.0.1:8080") points every patch host at another server.
     */
    private static String baseUrl(String host) {
        return System.getProperty("com.callalin.pub.bar.host", "https://" + host);
    }

    void execute(Context context) {
        NXNetwork.sendRequest(context, this);
    }

    JSONObject getBody(Context context)
    {
        // Building body data is refused on the main thread: a warning is logged and null is
        // returned. A null result therefore means either the wrong thread or no body, so callers
        // must run this on a worker thread.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            NXLog.w("Request to get body must not be called from main thread");
            return null;
        }

        if (body == null) {
            return null;
        }

        return body.getData(context);
    }

    NXNetwork.CompleteHandler getCompleteHandler()
    {
        return completeHandler;
    }

    NXNetwork.Methods getMethod()
    {
        return method;
    }

    String getUrl() {
        return url;
    }

    /**
     * @hide
     *
     * Define the data to be transmitted.
     */
    abstract static class Body {
        /**
         * JSON key names for the fields every request carries; renaming one changes the payload
         * the server receives.
         */
        private final static String NXRequestKeyAppId = "market_game_id";
        private final static String NXRequestKeyLanguage = "language";
        private final static String NXRequestKeyIdfa = "advertising_id";
        private final static String NXRequestKeyMarket = "market_code";
        private final static String NXRequestKeyCountry = "country";
        private final static String NXRequestKeySdkVersion = "sdk_version";

        protected Body() {
        }

        /**
         * Fills the shared fields in order. If the config has no app id, the value from
         * NXSystemInfo is used instead. A JSONException stops filling at the failing key, but the
         * partly filled object is still returned, so this never returns null.
         */
        JSONObject getData(Context context) {
            JSONObject data = new JSONObject();

            try {
                String appId = NXPatcher.getConfig().getAppId();
                if(appId == null) {
                    appId = NXSystemInfo.getAppId(context);
                }
                data.put(NXRequestKeyAppId, appId);
                data.put(NXRequestKeyLanguage, NXSystemInfo.getLanguage());
                data.put(NXRequestKeyIdfa, NXSystemInfo.getGAIDSync(context));
                data.put(NXRequestKeyMarket, NXSystemInfo.getMarket(context));
                data.put(NXRequestKeyCountry, NXSystemInfo.getCountry());
                data.put(NXRequestKeySdkVersion, NXSystemInfo.getSdkVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }
    }

    /**
     * @hide
     *
     * Define the data to be transmitted an VersionCheckAPI.
     */
    static class PatchCheckVersionBody extends Body {
        /**
         * Extra keys that only the version-check body adds.
         */
        private final static String NXRequestKeyBuildVersion = "curr_build_version";
        private final static String NXRequestKeyBuildNumber = "curr_build_number";
        private final static String NXRequestKeyPatchVersion = "curr_patch_version";

        @Override
        JSONObject getData(Context context) {
            // Starts from the common fields and then appends the current build version, build
            // number and patch version.
            JSONObject data = super.getData(context);

            if (data != null) {
                try {
                    data.put(NXRequestKeyBuildVersion, NXSystemInfo.getBuildVersion(context));
                    data.put(NXRequestKeyBuildNumber, NXSystemInfo.getBuildNumber(context));
                    // The patch version is read for the "default" entry.
                    data.put(NXRequestKeyPatchVersion, NXSystemInfo.getPatchVersion(context, "default"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return data;
        }
    }

    /**
     * @hide
     *
     * Define the data to be transmitted an EverResourceDownload.
     */
    static class EveResourceDownloadBody extends Body {
        @Override
        JSONObject getData(Context context) {
            // Sends only the common fields; this override adds nothing to them.
            JSONObject data = super.getData(context);

            return data;
        }
    }
}
