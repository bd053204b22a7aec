// Stand-in for the Kakao Games SDK (com.kakaogame): the identity provider's profile of a player.
package com.kakaogame;

public class KGIdpProfile {
    public static void refreshLocalIdpProfile(KGResultCallback<KGLocalPlayer> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        KGSession.deliver(callback, player != null ? KGResult.success(player)
                : KGResult.failure(KGResult.NOT_LOGGED_IN, "Not logged in."));
    }
}
