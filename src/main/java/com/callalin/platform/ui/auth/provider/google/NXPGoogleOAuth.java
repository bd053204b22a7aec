package com.callalin.platform.ui.auth.provider.google;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.auth.oauth.NXPOAuthProvider;

import net.openid.appauth.TokenResponse;

/**
 * Google sign-in through the OAuth authorization-code flow (the app's OAuth client id and redirect
 * URL from its config): the account is the id token's subject, with the access token.
 */
public class NXPGoogleOAuth extends NXPOAuthProvider {
    private static final String ISSUER = "https://accounts.google.com";
    private static final String TOKEN_ENDPOINT = "https://oauth2.googleapis.com/token";

    public NXPGoogleOAuth(int providerType) {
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
        return NXPApplicationConfigManager.getInstance().getGoogleRedirectUrl();
    }

    @NonNull
    @Override
    protected String getClientID() {
        return NXPApplicationConfigManager.getInstance().getGoogleClientId();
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
