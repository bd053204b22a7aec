package com.callalin.platform.auth;

import androidx.annotation.NonNull;

import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * Result of a provider's sign-in.
 */
public interface NXPProviderAuthenticationListener {
    void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo);

    void onFailure(@NonNull NXPAuthError authError);
}
