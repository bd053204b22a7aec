// Stand-in for the Kakao Games SDK (com.kakaogame): the friend picker for invitations; it lists the
// logged-in player's friends, and a user who does not pick one of them closes it.
package com.kakaogame;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class KGKakaoPicker {
    public static void sendSingleInviteMessage(Activity activity, boolean showMyProfile, String executeParams,
                                               Map<String, String> customMessages, KGResultCallback<KGKakaoUser> callback) {
        KGSession.deliver(callback, KGSession.uiFlow(answer -> {
            for (KGPlayer friend : KGSession.friends()) {
                if (friend.getPlayerId().equals(answer)) {
                    String nickname = ((KGKakaoProfile) friend.getIdpProfile()).getNickname();
                    return KGResult.success(new KGKakaoUser(nickname,
                            UUID.nameUUIDFromBytes(answer.getBytes(StandardCharsets.UTF_8)).toString()));
                }
            }
            return null;
        }));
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
