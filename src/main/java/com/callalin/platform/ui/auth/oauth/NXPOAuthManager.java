/*
 * Hands out one cached OAuth provider per login-type code through a single instance created on
 * first use. getProvider maps the int code to an OAuthProviderType. On the first request it builds
 * a Facebook or Google provider, stores it in a HashMap keyed by that code, and returns that same
 * object on every later call. Codes for Naver, Apple or no known type give null and nothing is
 * cached.
 */
package com.callalin.platform.ui.auth.oauth;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.ui.auth.provider.facebook.NXPFacebookOAuth;
import com.callalin.platform.ui.auth.provider.google.NXPGoogleOAuth;

import java.util.HashMap;
import java.util.Map;

public final class NXPOAuthManager {
    /**
     * The JVM initializes this holder only when getInstance first touches it, so INSTANCE is
     * created lazily and once without explicit locking.
     */
    private static class LazyHolder {
        private static final NXPOAuthManager INSTANCE = new NXPOAuthManager();

        static NXPOAuthManager getInstance() {
            return INSTANCE;
        }
    }

    private final Map<Integer, NXPOAuthProvider> nxpOAuthProvider = new HashMap<>();

    private NXPOAuthManager() {}

    public static NXPOAuthManager getInstance() {
        return NXPOAuthManager.LazyHolder.getInstance();
    }

    @Nullable
    public NXPOAuthProvider getProvider(int providerType) {
        NXPOAuthManager.OAuthProviderType type = NXPOAuthManager.OAuthProviderType.getType(providerType);
        NXPOAuthProvider provider = null;
        if (type == null) return null;
        // A cache hit returns the provider object built earlier for this code, so one
        // NXPOAuthProvider instance is reused across login attempts.
        if (nxpOAuthProvider.containsKey(providerType)) {
            provider = nxpOAuthProvider.get(providerType);
        } else {
            switch (type) {
                case FACEBOOK: {
                    provider = new NXPFacebookOAuth(providerType);
                    break;
                }

                case GOOGLE: {
                    provider = new NXPGoogleOAuth(providerType);
                    break;
                }

                // Naver and Apple are recognized types, but no provider is built for them, so
                // provider stays null.
                case NAVER: {
                    break;
                }

                case APPLE: {
                    break;
                }
            }

            // Only non-null providers are cached, so unsupported types are evaluated again on each
            // call and keep returning null.
            if (provider != null) nxpOAuthProvider.put(providerType, provider);
        }

        return provider;
    }

    enum OAuthProviderType {
        FACEBOOK(NXToyLoginType.LoginTypeFaceBook.getValue()),
        GOOGLE(NXToyLoginType.LoginTypeGoogle.getValue()),
        NAVER(NXToyLoginType.LoginTypeNaver.getValue()),
        APPLE(NXToyLoginType.LoginTypeApple.getValue());

        private final int value;

        OAuthProviderType(int value) {
            this.value = value;
        }

        /**
         * Does a linear scan over the constants in declaration order; the first match wins, and a
         * value no constant carries gives null.
         */
        public static OAuthProviderType getType(int value) {
            for (OAuthProviderType type : OAuthProviderType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
