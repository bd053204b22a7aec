// Stand-in for AppAuth (net.openid.appauth): the tokens the token endpoint answered with.
package net.openid.appauth;

import org.json.JSONObject;

public class TokenResponse {
    public final String accessToken;
    public final String tokenType;
    public final Long accessTokenExpirationTime;
    public final String idToken;
    public final String refreshToken;
    public final String scope;

    TokenResponse(JSONObject json) {
        accessToken = json.optString("access_token", null);
        tokenType = json.optString("token_type", null);
        accessTokenExpirationTime = json.has("expires_in")
                ? System.currentTimeMillis() + json.optLong("expires_in") * 1000 : null;
        idToken = json.optString("id_token", null);
        refreshToken = json.optString("refresh_token", null);
        scope = json.optString("scope", null);
    }
}
