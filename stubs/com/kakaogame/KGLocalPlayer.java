// Stand-in for the Kakao Games SDK (com.kakaogame): the logged-in player.
package com.kakaogame;

public class KGLocalPlayer extends KGPlayer {
    KGLocalPlayer(String playerId, KGKakaoProfile profile) {
        super(playerId, profile);
    }

    /** Null when nobody is logged in. */
    public static KGLocalPlayer getCurrentPlayer() {
        return KGSession.currentPlayer();
    }

    public String getMemberKey() {
        return ((KGKakaoProfile) getIdpProfile()).getMemberKey();
    }
}
