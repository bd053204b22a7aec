package com.callalin.platform.ui.auth.provider.apple;

import android.app.Activity;

/**
 * An Apple sign-in flow and the account it keeps.
 */
public interface NXPAppleOAuthInterface {
    boolean isConnected();

    String getAccessToken();

    String getEmail();

    String getUserId();

    void signOut();

    void signIn(Activity activity, SignInCallback callback);
}
