// Stand-in for AppAuth (net.openid.appauth): the code the redirect carries back for the
// pending request.
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

public class AuthorizationResponse {
    public final AuthorizationRequest request;
    public final String authorizationCode;

    private AuthorizationResponse(AuthorizationRequest request, String authorizationCode) {
        this.request = request;
        this.authorizationCode = authorizationCode;
    }

    /** Null when the intent carries no code, or its state is not the pending request's. */
    public static AuthorizationResponse fromIntent(Intent data) {
        AuthorizationRequest request = AuthorizationService.pendingRequest;
        Uri uri = data != null ? data.getData() : null;
        if (request == null || uri == null || uri.getQueryParameter("code") == null
                || !request.state.equals(uri.getQueryParameter("state"))) {
            return null;
        }
        return new AuthorizationResponse(request, uri.getQueryParameter("code"));
    }

    public TokenRequest createTokenExchangeRequest() {
        return new TokenRequest(request.configuration, request.clientId, request.redirectUri, authorizationCode);
    }
}
