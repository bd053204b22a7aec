package com.callalin.platform.ui.auth.provider.naver;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * The Naver channel sign-in: the same Naver account as NUINaver, registered under its own login
 * type. Every call goes to the Naver provider it wraps.
 */
public class NXPNaverChannel extends NPAuthPlugin implements NXPSignIn {
    public static final String SERVICE_NAME = "naverchannel";
    private final NUINaver naver;

    public NXPNaverChannel(Activity activity, NUINaver naver) {
        super(activity);
        this.naver = naver;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNaverChannel.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean isConnected() {
        return naver.isConnected();
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        naver.login(activity, listener);
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        naver.login(activity, (code, message, result) -> {
            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailure(new NXPAuthError(code, message, ""));
                return;
            }
            String token = result.getString("KEY_ACCESSTOKEN", "");
            listener.onSuccess(new NXPProviderAuthenticationInfo(getProviderCode(), result.getString("KEY_ID"),
                    token.toCharArray(), result.getString("KEY_EMAIL")));
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        naver.logout(context, listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        naver.isConnect(context, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        naver.getAccessToken(context, listener);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        naver.getUserInfo(context, listener);
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        naver.getFriends(context, nextPage, listener);
    }
}
