// Stand-in for the Kakao Games SDK (com.kakaogame): the SDK session. Nobody is logged in: a login ends
// cancelled (9001). Only a test's setTestAccount gives a Kakao account that a login signs in.
// Callbacks run on the main Looper.
package com.kakaogame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class KGSession {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile KGLocalPlayer testAccount;
    private static volatile KGLocalPlayer current;
    private static volatile String accessToken;

    /** Test hook: the Kakao account a login signs in (null: none). */
    public static void setTestAccount(String playerId, String nickname) {
        testAccount = playerId == null ? null : new KGLocalPlayer(playerId, new KGKakaoProfile(playerId, nickname));
    }

    public static void start(Activity activity, KGResultCallback<Long> callback) {
        deliver(callback, KGResult.success(System.currentTimeMillis()));
    }

    public static boolean isLoggedIn() {
        return current != null;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    static KGLocalPlayer currentPlayer() {
        return current;
    }

    static KGResult<KGLocalPlayer> login() {
        KGLocalPlayer account = testAccount;
        if (account == null) {
            return KGResult.failure(KGResult.USER_CANCELED, "User canceled.");
        }
        current = account;
        accessToken = UUID.randomUUID().toString();
        return KGResult.success(account);
    }

    static void logout() {
        current = null;
        accessToken = null;
    }

    /** A UI flow of a logged-in player: the stand-in shows no UI, so it ends cancelled. */
    static <T> KGResult<T> uiFlow() {
        return isLoggedIn() ? KGResult.failure(KGResult.USER_CANCELED, "User canceled.")
                : KGResult.failure(KGResult.NOT_LOGGED_IN, "Not logged in.");
    }

    static <T> void deliver(KGResultCallback<T> callback, KGResult<T> result) {
        MAIN.post(() -> callback.onResult(result));
    }
}
