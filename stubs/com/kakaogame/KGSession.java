// Stand-in for the Kakao Games SDK (com.kakaogame): the SDK session. Nobody is logged in: a login ends
// cancelled (9001). Only a test's setTestAccount gives a Kakao account that a login signs in, with the
// friends a test's setTestFriends gives (none otherwise). The UI flows show nothing: the user closes
// each (cancelled, 9001) unless a test's setTestUiAnswer says what the user answers there.
// Callbacks run on the main Looper.
package com.kakaogame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class KGSession {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile KGLocalPlayer testAccount;
    private static volatile KGLocalPlayer current;
    private static volatile String accessToken;
    private static volatile List<KGPlayer> testFriends = new ArrayList<>();
    private static volatile String testUiAnswer;

    /** Test hook: the Kakao account a login signs in (null: none). */
    public static void setTestAccount(String playerId, String nickname) {
        testAccount = playerId == null ? null : new KGLocalPlayer(playerId, new KGKakaoProfile(playerId, nickname));
    }

    /** Test hook: the Kakao friends of the account, nickname by player id in their order (null: none). */
    public static void setTestFriends(Map<String, String> nicknamesByPlayerId) {
        List<KGPlayer> friends = new ArrayList<>();
        if (nicknamesByPlayerId != null) {
            nicknamesByPlayerId.forEach((id, nickname) -> friends.add(new KGPlayer(id, new KGKakaoProfile(id, nickname))));
        }
        testFriends = friends;
    }

    /**
     * Test hook: what the user answers in the UI flows (null: closes them). In the invite picker,
     * the player id of the friend picked; in the message settings and the guild chat agreement,
     * "true" to allow or agree, anything else to refuse; the chat tab opens on any answer.
     */
    public static void setTestUiAnswer(String answer) {
        testUiAnswer = answer;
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

    static List<KGPlayer> friends() {
        return new ArrayList<>(testFriends);
    }

    /** A UI flow of a logged-in player: the result of the user's answer there, cancelled with none (or null). */
    static <T> KGResult<T> uiFlow(Function<String, KGResult<T>> answered) {
        if (!isLoggedIn()) {
            return KGResult.failure(KGResult.NOT_LOGGED_IN, "Not logged in.");
        }
        String answer = testUiAnswer;
        KGResult<T> result = answer == null ? null : answered.apply(answer);
        return result != null ? result : KGResult.failure(KGResult.USER_CANCELED, "User canceled.");
    }

    static <T> void deliver(KGResultCallback<T> callback, KGResult<T> result) {
        MAIN.post(() -> callback.onResult(result));
    }
}
