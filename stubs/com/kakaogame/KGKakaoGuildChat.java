// Stand-in for the Kakao Games SDK (com.kakaogame): KakaoTalk guild chat screens.
package com.kakaogame;

import android.app.Activity;

public class KGKakaoGuildChat {
    public static void openKakaoTalkChattingTab(Activity activity, KGResultCallback<Long> callback) {
        KGSession.deliver(callback, KGSession.uiFlow(answer -> KGResult.success(System.currentTimeMillis())));
    }

    public static void showGuildChatAgreementView(Activity activity, KGResultCallback<Boolean> callback) {
        KGSession.deliver(callback, KGSession.uiFlow(answer -> KGResult.success(Boolean.parseBoolean(answer))));
    }
}
