// Stand-in for the Facebook SDK (com.facebook.login): nobody is signed in: a login ends in onCancel.
// Only a test's setTestAccount gives a user that a login signs in. Callbacks run on the main Looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String testUserId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: the user a login signs in (null: nobody). */
    public static void setTestAccount(String userId) {
        testUserId = userId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        String userId = testUserId;
        if (userId == null) {
            mainHandler.post(() -> {
                if (target != null) {
                    target.onCancel();
                }
            });
            return;
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId);
        AccessToken.setCurrentAccessToken(token);
        mainHandler.post(() -> {
            if (target != null) {
                target.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
