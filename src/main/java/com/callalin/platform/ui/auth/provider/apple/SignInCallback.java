package com.callalin.platform.ui.auth.provider.apple;

import android.os.Bundle;

/**
 * Result of an Apple sign-in: the user's values (KEY_ID, KEY_EMAIL, KEY_ACCESSTOKEN...) or an
 * error code with its message.
 */
public interface SignInCallback {
    void onSignIn(Bundle result);

    void onFailed(int errorCode, String errorMessage);
}
