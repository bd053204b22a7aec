// Stand-in for the Kakao Games SDK (com.kakaogame): a player; the logged-in player's friends are KGSession's.
package com.kakaogame;

import java.util.List;

public class KGPlayer {
    private final String playerId;
    private final KGKakaoProfile profile;

    KGPlayer(String playerId, KGKakaoProfile profile) {
        this.playerId = playerId;
        this.profile = profile;
    }

    public String getPlayerId() {
        return playerId;
    }

    public KGIdpProfile getIdpProfile() {
        return profile;
    }

    public static void loadFriendPlayers(KGResultCallback<List<KGPlayer>> callback) {
        KGSession.deliver(callback, KGSession.isLoggedIn() ? KGResult.success(KGSession.friends())
                : KGResult.failure(KGResult.NOT_LOGGED_IN, "Not logged in."));
    }
}
