// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): there is no FCM server,
// so no token is issued unless a test sets one.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static volatile String testToken;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Test hook: the token the next getToken() calls answer with (null: none). */
    public static void setTestToken(String token) {
        testToken = token;
    }

    public Task<String> getToken() {
        String token = testToken;
        if (token == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(token);
    }

    public Task<Void> deleteToken() {
        testToken = null;
        return Tasks.forResult(null);
    }
}
