/*
 * Bridges the platform's provider sign-in contract and the older plugin-style auth interface to
 * Sign in with Apple, delegating all storage and web flow to a single NXPAppleWebOAuth instance.
 * Plugin-style calls (login, getAccessToken, getUserInfo, isConnect, logout) answer through
 * NPAuthListener with an error code, a message and a Bundle of string keys. signIn sits on top of
 * login and converts that Bundle into an NXPProviderAuthenticationInfo. Each stored value is read
 * back from that instance's preferences, so results only exist after a successful web sign-in and
 * until logout.
 */
package com.callalin.platform.ui.auth.provider.apple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Provider name and code are fixed to the Apple login type, so every result reported here is
 * tagged as Apple whatever the caller context is.
 */
public class NXPAppleSignIn extends NPAuthPlugin implements NXPSignIn {
    private static final String SERVICE_NAME = "apple";
    /**
     * Created once per plugin and shared by every method, so sign-in state and the in-progress
     * dialog guard live here, not in this class.
     */
    private final NXPAppleOAuthInterface appleOAuth;

    public NXPAppleSignIn(Context context) {
        super(context);
        appleOAuth = new NXPAppleWebOAuth(context);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeApple.getValue();
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // A null listener means there is nowhere to report, so the call is logged and dropped
        // without touching stored state.
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // The value returned is the stored identity token from the last successful sign-in; it is
        // empty after logout or before any sign-in, which yields the failure code below.
        String accessToken = appleOAuth.getAccessToken();

        if (NXStringUtil.isNullOrEmpty(accessToken)) {
            listener.onResult(NXToyErrorCode.APPLE_AUTH_GET_ACCESSTOKEN_FAILED.getCode(),
                    "failed to get accessToken", null);
            return;
        }

        Bundle dataBundle = new Bundle();
        dataBundle.putString("KEY_ACCESSTOKEN", accessToken);

        listener.onResult(
                NXToyErrorCode.SUCCESS.getCode(),
                "",
                dataBundle
        );
    }

    @Override
    public void getFriends(Context context, boolean refresh, NPAuthFriendsListener callback) {
        if (callback != null) {
            // The friend list is unsupported for this provider, so any caller always gets this
            // fixed code and message with no data.
            callback.onResult(90200, "not supported", false, null);
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        String accessToken = appleOAuth.getAccessToken();
        // A missing token is reported as "not connected" here, unlike getAccessToken, which
        // reports the same condition as a fetch failure.
        if (NXStringUtil.isNullOrEmpty(accessToken)) {
            listener.onResult(
                    NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(),
                    "appleID not connected",
                    null
            );
            return;
        }

        String email = appleOAuth.getEmail();
        // Id and email are replaced by empty strings when missing, so callers can read every key
        // without null checks once the token exists.
        if (email == null) {
            email = "";
        }

        String userId = appleOAuth.getUserId();
        if (userId == null) {
            userId = "";
        }

        Bundle dataBundle = new Bundle();
        dataBundle.putString("KEY_ID", userId);
        dataBundle.putString("KEY_ACCESSTOKEN", accessToken);
        dataBundle.putString("KEY_EMAIL", email);

        listener.onResult(
                NXToyErrorCode.SUCCESS.getCode(),
                "",
                dataBundle
        );
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        // Connection means a non-empty stored token; nothing is checked against the server.
        if (isConnected()) {
            listener.onResult(
                    NXToyErrorCode.SUCCESS.getCode(),
                    "",
                    null
            );
            return;
        }

        listener.onResult(
                NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(),
                "appleID not connected",
                null
        );
    }

    @Override
    public boolean isConnected() {
        return appleOAuth.isConnected();
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // The listener may be null; the web flow still runs and stores its result, but nobody is
        // told the outcome.
        appleOAuth.signIn(activity, new SignInCallback() {
            @Override
            public void onSignIn(@NonNull Bundle dataBundle) {
                Bundle extraDataBundle = new Bundle();
                extraDataBundle.putString(
                        "KEY_ID",
                        dataBundle.getString(NXPAppleWebOAuth.KEY_USERID)
                );
                extraDataBundle.putString(
                        "KEY_EMAIL",
                        dataBundle.getString(NXPAppleWebOAuth.KEY_ID_EMAIL, "")
                );
                extraDataBundle.putString(
                        "KEY_REFRESH_TOKEN",
                        dataBundle.getString(NXPAppleWebOAuth.KEY_ID_REFRESH_TOKEN, "")
                );
                // KEY_ACCESSTOKEN carries the identity token, so downstream code treats that token
                // as the access credential for this provider.
                extraDataBundle.putString(
                        "KEY_ACCESSTOKEN",
                        dataBundle.getString(NXPAppleWebOAuth.KEY_ID_TOKEN, "")
                );

                if (listener != null) {
                    listener.onResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            extraDataBundle
                    );
                }

            }

            @Override
            public void onFailed(int errorCode, @NonNull String message) {
                if (listener != null) {
                    listener.onResult(
                            errorCode,
                            message,
                            null
                    );
                }
            }
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // The refresh token is never persisted, so clearing id, token and email is a full local
        // sign-out, and success is reported unconditionally.
        appleOAuth.signOut();
        if (listener != null) {
            listener.onResult(
                    NXToyErrorCode.SUCCESS.getCode(),
                    "",
                    null
            );
        }
    }

    @Override
    public void signIn(
            @NonNull Activity activity,
            @NonNull NXPProviderAuthenticationListener listener
    ) {
        // A non-success code always comes with a null bundle, so the error branch must return
        // before any bundle read.
        login(activity, (errorCode, message, bundle) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailure(new NXPAuthError(
                        errorCode,
                        message,
                        ""
                ));
                return;
            }

            // login always fills all four keys on success, and the web flow only succeeds with a
            // non-empty user id, so id is set here while email may be an empty string.
            String id = bundle.getString("KEY_ID");
            String email = bundle.getString("KEY_EMAIL");
            String refreshToken = bundle.getString("KEY_REFRESH_TOKEN", "");
            String idToken = bundle.getString("KEY_ACCESSTOKEN", "");

            NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeApple.getValue(),
                    id,
                    idToken.toCharArray(),
                    email
            );

            // The refresh token is attached through the update builder after construction because
            // the base constructor takes only type, id, token and email.
            listener.onSuccess(
                    new NXPProviderAuthenticationInfo.UpdateBuilder(info)
                            .setRefreshToken(refreshToken)
                            .build()
            );
        });
    }
}
