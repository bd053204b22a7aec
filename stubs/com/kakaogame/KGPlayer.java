// Stand-in for the Kakao Games SDK (com.kakaogame): a player; the stand-in players have no friends.
package com.kakaogame;

import java.util.ArrayList;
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
        List<KGPlayer> friends = new ArrayList<>();
        KGSession.deliver(callback, KGSession.isLoggedIn() ? KGResult.success(friends)
                : KGResult.failure(KGResult.NOT_LOGGED_IN, "Not logged in."));
    }
}
