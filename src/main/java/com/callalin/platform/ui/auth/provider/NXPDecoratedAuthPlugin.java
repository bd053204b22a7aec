/*
 * Wraps another NPAuthPlugin and adds a second-factor step after sign-in. Each overridden plugin
 * method forwards to the wrapped plugin. In signIn, a success from the wrapped plugin goes to
 * otpProvider.authenticateWithOtp together with the caller's listener, while failures pass
 * straight through. signIn and refreshAccessToken both report a not-supported error when the
 * wrapped plugin lacks the matching interface.
 */
package com.callalin.platform.ui.auth.provider;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.security.otp.OtpProvider;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPDecoratedAuthPlugin extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    /**
     * Because every overridden method delegates here, the decorator reports the wrapped plugin's
     * provider code, service name and connection state.
     */
    private final NPAuthPlugin authPlugin;
    /**
     * The second factor applied after the wrapped plugin signs in successfully.
     */
    private final OtpProvider otpProvider;

    public NXPDecoratedAuthPlugin(@NonNull Context context,
                                  @NonNull NPAuthPlugin authPlugin,
                                  @NonNull OtpProvider otpProvider) {
        super(context);
        this.authPlugin = authPlugin;
        this.otpProvider = otpProvider;
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener npAuthListener) {
        authPlugin.getAccessToken(context, npAuthListener);
    }

    @Override
    public void getFriends(Context context, boolean b, NPAuthFriendsListener npAuthFriendsListener) {
        authPlugin.getFriends(context, b, npAuthFriendsListener);
    }

    @Override
    public int getProviderCode() {
        return authPlugin.getProviderCode();
    }

    @Override
    public String getServiceName() {
        return authPlugin.getServiceName();
    }

    @Override
    public void getUserInfo(@NonNull Context context, @NonNull NPAuthListener npAuthListener) {
        authPlugin.getUserInfo(context, npAuthListener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener npAuthListener) {
        authPlugin.isConnect(context, npAuthListener);
    }

    @Override
    public boolean isConnected() {
        return authPlugin.isConnected();
    }

    @Override
    public void login(@NonNull Activity activity, @NonNull NPAuthListener npAuthListener) {
        authPlugin.login(activity, npAuthListener);
    }

    @Override
    public void logout(Context context, NPAuthListener npAuthListener) {
        authPlugin.logout(context, npAuthListener);
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull NXPOAuth.RefreshAccessTokenCallback listener) {
        // When supported, the refresh passes through untouched; unlike signIn, no second-factor
        // step is added.
        if (authPlugin instanceof NXPOAuth) {
            ((NXPOAuth) authPlugin).refreshAccessToken(context, listener);
        } else {
            // Reported synchronously on the caller's thread with CODE_NOT_SUPPORTED and an empty
            // third argument.
            listener.onFailure(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Does not implements NXPOAuth", "");
        }
    }

    @Override
    public void signIn(@NonNull final Activity activity,
                       @NonNull final NXPProviderAuthenticationListener listener) {
        if (authPlugin instanceof NXPSignIn) {
            ((NXPSignIn) authPlugin).signIn(activity, new NXPProviderAuthenticationListener() {
                @Override
                public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                    // The caller's listener is not told of success here; it is handed to
                    // otpProvider, which completes the sign-in after the second factor.
                    otpProvider.authenticateWithOtp(activity, providerAuthenticationInfo, listener);
                }

                @Override
                public void onFailure(@NonNull NXPAuthError authError) {
                    listener.onFailure(authError);
                }
            });
        } else {
            // Reported synchronously when the wrapped plugin does not implement NXPSignIn.
            listener.onFailure(
                    new NXPAuthError(
                            NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(),
                            "Does not implements NXPSignIn",
                            ""
                    )
            );
        }
    }
}
