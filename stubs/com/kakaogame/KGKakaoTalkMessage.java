// Stand-in for the Kakao Games SDK (com.kakaogame): KakaoTalk message settings screen; the user's
// choice is kept in the player's profile.
package com.kakaogame;

import android.app.Activity;

public class KGKakaoTalkMessage {
    public static void showAllowMessageSettingView(Activity activity, KGResultCallback<Boolean> callback) {
        KGSession.deliver(callback, KGSession.uiFlow(answer -> {
            boolean allowed = Boolean.parseBoolean(answer);
            ((KGKakaoProfile) KGLocalPlayer.getCurrentPlayer().getIdpProfile()).setAllowedMessage(allowed);
            return KGResult.success(allowed);
        }));
    }
}
