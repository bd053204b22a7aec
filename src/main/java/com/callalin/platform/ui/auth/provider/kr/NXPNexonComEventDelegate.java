package com.callalin.platform.ui.auth.provider.kr;

import android.app.Activity;

import androidx.annotation.NonNull;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * What the NXCom sign-in screen hands to its provider: sign-up, simple sign-up and the ID and
 * password search pages.
 */
public interface NXPNexonComEventDelegate {
    void onSignUpNXCom(Activity activity, @NonNull NPAuthListener listener);

    void onSearchID(Activity activity);

    void onSearchPassword(Activity activity);

    void onSimpleSignUp(Activity activity, @NonNull NPAuthListener listener);
}
