// Stand-in for AppAuth (net.openid.appauth): client id and secret in an HTTP Basic header.
package net.openid.appauth;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class ClientSecretBasic implements ClientAuthentication {
    private final String clientSecret;

    public ClientSecretBasic(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public Map<String, String> getRequestHeaders(String clientId) {
        String credentials = Uri.encode(clientId) + ":" + Uri.encode(clientSecret);
        String encoded = Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return Collections.singletonMap("Authorization", "Basic " + encoded);
    }

    @Override
    public Map<String, String> getRequestParameters(String clientId) {
        return Collections.emptyMap();
    }
}
