// Stand-in for the Kakao Games SDK (com.kakaogame): login and logout for a game's own UI.
package com.kakaogame;

import android.app.Activity;

public class KGSessionForCustomUI {
    public static void loginKakao(Activity activity, KGKakaoAuthType authType, KGResultCallback<KGLocalPlayer> callback) {
        KGSession.deliver(callback, KGSession.login());
    }

    public static void logout(Activity activity, KGResultCallback<Long> callback) {
        KGSession.logout();
        KGSession.deliver(callback, KGResult.success(System.currentTimeMillis()));
    }
}
