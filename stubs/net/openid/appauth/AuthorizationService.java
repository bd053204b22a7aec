// Stand-in for AppAuth (net.openid.appauth): opens the authorization URL in a browser and
// exchanges the returned code at the token endpoint over okhttp. Callbacks run on the main Looper.
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AuthorizationService {
    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }

    static final OkHttpClient CLIENT = new OkHttpClient();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The request whose redirect is awaited; one flow at a time. */
    static volatile AuthorizationRequest pendingRequest;
    private boolean disposed;

    public AuthorizationService(Context context) {
    }

    /** Ends this service: like AppAuth's, it then refuses every call. */
    public void dispose() {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("Service has been disposed and rendered inoperable");
        }
    }

    static void runInBackground(Runnable task) {
        Thread thread = new Thread(task, "appauth-standin");
        thread.setDaemon(true);
        thread.start();
    }

    public Intent getAuthorizationRequestIntent(AuthorizationRequest request) {
        checkNotDisposed();
        pendingRequest = request;
        return new Intent(Intent.ACTION_VIEW, request.toUri());
    }

    public void performTokenRequest(TokenRequest request, ClientAuthentication clientAuthentication, TokenResponseCallback callback) {
        checkNotDisposed();
        FormBody.Builder form = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", request.authorizationCode)
                .add("redirect_uri", request.redirectUri.toString());
        Map<String, String> parameters = clientAuthentication.getRequestParameters(request.clientId);
        if (!parameters.containsKey("client_id")) {
            form.add("client_id", request.clientId);
        }
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            form.add(parameter.getKey(), parameter.getValue());
        }
        Request.Builder http = new Request.Builder().url(request.configuration.tokenEndpoint.toString()).post(form.build());
        for (Map.Entry<String, String> header : clientAuthentication.getRequestHeaders(request.clientId).entrySet()) {
            http.header(header.getKey(), header.getValue());
        }
        runInBackground(() -> {
            try (Response response = CLIENT.newCall(http.build()).execute()) {
                JSONObject json = new JSONObject(response.body().string());
                if (!response.isSuccessful() || json.has("error")) {
                    AuthorizationException ex = new AuthorizationException(AuthorizationException.TYPE_OAUTH_TOKEN_ERROR,
                            json.optString("error", "HTTP " + response.code()), json.optString("error_description", null), null);
                    MAIN.post(() -> callback.onTokenRequestCompleted(null, ex));
                    return;
                }
                TokenResponse tokenResponse = new TokenResponse(json);
                MAIN.post(() -> callback.onTokenRequestCompleted(tokenResponse, null));
            } catch (Exception e) {
                AuthorizationException ex = new AuthorizationException(
                        AuthorizationException.TYPE_GENERAL_ERROR, "network_error", e.getMessage(), e);
                MAIN.post(() -> callback.onTokenRequestCompleted(null, ex));
            }
        });
    }
}
