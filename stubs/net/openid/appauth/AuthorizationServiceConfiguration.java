// Stand-in for AppAuth (net.openid.appauth): the endpoints of an OAuth server, given or read
// from the issuer's /.well-known/openid-configuration over okhttp.
package net.openid.appauth;

import android.net.Uri;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

public class AuthorizationServiceConfiguration {
    public interface RetrieveConfigurationCallback {
        void onFetchConfigurationCompleted(AuthorizationServiceConfiguration serviceConfiguration, AuthorizationException ex);
    }

    public final Uri authorizationEndpoint;
    public final Uri tokenEndpoint;

    public AuthorizationServiceConfiguration(Uri authorizationEndpoint, Uri tokenEndpoint) {
        this.authorizationEndpoint = authorizationEndpoint;
        this.tokenEndpoint = tokenEndpoint;
    }

    public static void fetchFromIssuer(Uri openIdConnectIssuerUri, RetrieveConfigurationCallback callback) {
        Uri discovery = openIdConnectIssuerUri.buildUpon()
                .appendPath(".well-known").appendPath("openid-configuration").build();
        AuthorizationService.runInBackground(() -> {
            try (Response response = AuthorizationService.CLIENT.newCall(
                    new Request.Builder().url(discovery.toString()).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                JSONObject json = new JSONObject(response.body().string());
                String token = json.optString("token_endpoint", null);
                AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
                        Uri.parse(json.getString("authorization_endpoint")), token != null ? Uri.parse(token) : null);
                AuthorizationService.MAIN.post(() -> callback.onFetchConfigurationCompleted(configuration, null));
            } catch (Exception e) {
                AuthorizationException ex = new AuthorizationException(
                        AuthorizationException.TYPE_GENERAL_ERROR, "discovery_failed", e.getMessage(), e);
                AuthorizationService.MAIN.post(() -> callback.onFetchConfigurationCompleted(null, ex));
            }
        });
    }
}
