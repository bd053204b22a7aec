package com.callalin.platform.ui.security.otp;

import android.app.Activity;

import com.callalin.core.session.NXToySession;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * The second factor run after a provider's sign-in (NXPDecoratedAuthPlugin) or for a cached
 * session; the listener gets the final outcome.
 */
public interface OtpProvider {
    void authenticateWithOtp(Activity activity, NXPProviderAuthenticationInfo providerAuthenticationInfo, NXPProviderAuthenticationListener listener);

    void authenticateWithOtpForCachedSession(Activity activity, NXToySession cachedSession, NXPProviderAuthenticationListener listener);
}
