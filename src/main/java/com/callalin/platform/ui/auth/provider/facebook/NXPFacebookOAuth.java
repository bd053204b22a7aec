package com.callalin.platform.ui.auth.provider.facebook;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.oauth.NXPOAuthProvider;
import com.facebook.FacebookSdk;

import net.openid.appauth.TokenResponse;

/**
 * Facebook sign-in through the OAuth authorization-code flow (the app's Facebook application id,
 * redirected to fb{appId}://authorize): the account is the id token's subject, with the access
 * token.
 */
public class NXPFacebookOAuth extends NXPOAuthProvider {
    private static final String ISSUER = "https://www.facebook.com";
    private static final String TOKEN_ENDPOINT = "https://graph.facebook.com/oauth/access_token";

    public NXPFacebookOAuth(int providerType) {
        super(providerType, serverURL(ISSUER));
    }

    @NonNull
    @Override
    protected String getTokenEndpoint() {
        return serverURL(TOKEN_ENDPOINT);
    }

    @NonNull
    @Override
    protected String getRedirectUrl() {
        return NXStringUtil.isNullOrEmpty(getClientID()) ? "" : "fb" + getClientID() + "://authorize";
    }

    @NonNull
    @Override
    protected String getClientID() {
        return NXStringUtil.getOrEmpty(FacebookSdk.getApplicationId());
    }

    /** An installed app holds no client secret. */
    @NonNull
    @Override
    protected String getSecretID() {
        return "";
    }

    @Override
    protected void fetchUserInfo(@NonNull TokenResponse response) {
        String userId = getSubject(response.idToken);
        if (NXStringUtil.isNullOrEmpty(userId) || response.accessToken == null) {
            onFailure("internal parsing error occurred.");
            return;
        }
        onSuccess(new NXPProviderAuthenticationInfo(providerType, userId, response.accessToken.toCharArray()));
    }
}
