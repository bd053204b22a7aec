package com.callalin.platform.ui.auth.provider.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * Google Sign-In provider: starts the Google sign-in screen for a result (the host forwards it to
 * NPActivityResultManager) and hands back the account id and id token. A cancelled sign-in ends
 * in GOOGLE_LOGIN_USER_CANCEL.
 */
public class NPGoogleSignIn extends NPAuthPlugin implements NXPSignIn {
    public static final String SERVICE_NAME = "google";
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 9001;

    public NPGoogleSignIn(Context context) {
        super(context);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeGoogle.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean isConnected() {
        return GoogleSignIn.getLastSignedInAccount(applicationContext) != null;
    }

    private GoogleSignInOptions options() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(NXPApplicationConfigManager.getInstance().getGoogleWebClientId())
                .requestEmail()
                .build();
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_GOOGLE_SIGN_IN, (requestCode, resultCode, data) -> {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (!task.isSuccessful()) {
                Exception e = task.getException();
                listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), e != null ? String.valueOf(e.getMessage()) : "", null);
                return;
            }
            listener.onResult(AuthErrorCode.Success.value, "", toBundle(task.getResult()));
        });
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options()).getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, (code, message, result) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailure(new NXPAuthError(code, message, ""));
                return;
            }
            String idToken = result.getString("KEY_ACCESSTOKEN", "");
            NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(getProviderCode(), result.getString("KEY_ID"),
                    idToken == null ? new char[0] : idToken.toCharArray(), result.getString("KEY_EMAIL"));
            listener.onSuccess(new NXPProviderAuthenticationInfo.UpdateBuilder(info).setName(result.getString("KEY_PERSON_NAME")).build());
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        GoogleSignIn.getClient(applicationContext, options()).signOut();
        if (listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        getUserInfo(context, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        getUserInfo(context, listener);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(applicationContext);
        if (account == null) {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "google is not connected", null);
            return;
        }
        listener.onResult(AuthErrorCode.Success.value, "", toBundle(account));
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(90200, null, false, null);
        }
    }

    private static Bundle toBundle(GoogleSignInAccount account) {
        Bundle result = new Bundle();
        result.putString("KEY_ID", account.getId());
        result.putString("KEY_EMAIL", account.getEmail());
        result.putString("KEY_PERSON_NAME", account.getDisplayName());
        result.putString("KEY_ACCESSTOKEN", account.getIdToken());
        return result;
    }
}
