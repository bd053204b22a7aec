// Stand-in for the Kakao Games SDK (com.kakaogame): KakaoTalk message settings screen.
package com.kakaogame;

import android.app.Activity;

public class KGKakaoTalkMessage {
    public static void showAllowMessageSettingView(Activity activity, KGResultCallback<Boolean> callback) {
        KGSession.deliver(callback, KGSession.uiFlow());
    }
}
