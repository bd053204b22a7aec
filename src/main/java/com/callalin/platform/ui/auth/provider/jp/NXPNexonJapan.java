/*
 * Provides a sign-in provider whose login hands off to NXPNexonJapanOAuth, which opens a
 * browser-based sign-in activity. The other plugin calls answer at once with success or fixed
 * codes and no data. signIn turns login's result bundle into provider authentication info for the
 * LoginTypeNXJapan type, reading KEY_ID, KEY_ACCESSTOKEN and KEY_EMAIL.
 */
package com.callalin.platform.ui.auth.provider.jp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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

public class NXPNexonJapan extends NPAuthPlugin implements NXPSignIn {
    /**
     * The field is public, static and not final, so assigning it elsewhere changes what
     * getServiceName returns for every instance.
     */
    static public String SERVICE_NAME = "NexonJapan";

    public NXPNexonJapan(Context context) {
        super(context);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ACCESSTOKEN", "");
            bundle.putString("KEY_SECRETTOKEN", "");
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Friends are not supported; the fixed code 90200 is reported with no list.
            listener.onResult(90200, null, false, null);
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // The wrapper lets a null listener through safely and forwards isConnect's "success"
        // result unchanged.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int code, @NonNull String message, Bundle bundle) {
                if (listener != null) {
                    listener.onResult(code, message, bundle);
                }
            }
        });
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if(listener != null)
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", null);
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void login(Activity activity, final NPAuthListener npAuthListener) {
        // A new helper is created for each login and given the application context, so it does not
        // keep the activity after the flow starts.
        new NXPNexonJapanOAuth(activity.getApplicationContext(), npAuthListener).signIn(activity);
    }

    @Override
    public void logout(Context context, NPAuthListener npAuthListener) {
        if(npAuthListener != null)
            npAuthListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXJapan.getValue();
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int code, @NonNull String message, Bundle result) {
                if (code != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(code, message, ""));
                    return;
                }

                // The helper's success bundle only holds KEY_ID and an empty KEY_ACCESSTOKEN, so
                // email comes back null and the token becomes an empty char array.
                String key_id = result.getString("KEY_ID");
                // The empty default keeps toCharArray from throwing when the key is missing.
                String key_token = result.getString("KEY_ACCESSTOKEN", "");
                String email = result.getString("KEY_EMAIL");

                NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXJapan.getValue(), key_id, key_token.toCharArray(), email);
                listener.onSuccess(info);
            }
        });

    }
}
