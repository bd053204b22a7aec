// Stand-in for the Kakao Games SDK (com.kakaogame) core (com.kakaogame.core): silent logout.
package com.kakaogame.core;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void logout() {
        com.kakaogame.KGSessionForCustomUI.logout(null, result -> { });
    }
}
