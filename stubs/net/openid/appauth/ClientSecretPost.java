// Stand-in for AppAuth (net.openid.appauth): client id and secret in the token request body.
package net.openid.appauth;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClientSecretPost implements ClientAuthentication {
    private final String clientSecret;

    public ClientSecretPost(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public Map<String, String> getRequestHeaders(String clientId) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getRequestParameters(String clientId) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("client_id", clientId);
        parameters.put("client_secret", clientSecret);
        return parameters;
    }
}
