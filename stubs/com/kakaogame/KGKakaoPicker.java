// Stand-in for the Kakao Games SDK (com.kakaogame): the friend picker for invitations.
package com.kakaogame;

import android.app.Activity;

import java.util.Map;

public class KGKakaoPicker {
    public static void sendSingleInviteMessage(Activity activity, boolean showMyProfile, String executeParams,
                                               Map<String, String> customMessages, KGResultCallback<KGKakaoUser> callback) {
        KGSession.deliver(callback, KGSession.uiFlow());
    }

    public static class KGKakaoUser {
        private final String nickname;
        private final String uuid;

        KGKakaoUser(String nickname, String uuid) {
            this.nickname = nickname;
            this.uuid = uuid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
