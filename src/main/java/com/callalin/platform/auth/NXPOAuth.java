package com.callalin.platform.auth;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A provider whose access token can be refreshed.
 */
public interface NXPOAuth {
    void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback);

    interface RefreshAccessTokenCallback {
        void onSuccess(String accessToken);

        void onFailure(int errorCode, String errorText, String errorDetail);
    }
}
