package com.callalin.platform.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A provider that signs a user in and hands back its authentication info for the SDK's sign-in.
 */
public interface NXPSignIn {
    void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener);
}
