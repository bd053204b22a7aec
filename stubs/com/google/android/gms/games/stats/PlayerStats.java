// Stand-in for Play Games Services v2 (com.google.android.gms.games.stats): the player's play statistics.
package com.google.android.gms.games.stats;

public interface PlayerStats {
    /** A figure the service has not computed. */
    float UNSET_VALUE = -1.0f;

    float getAverageSessionLength();

    int getDaysSinceLastPlayed();

    int getNumberOfPurchases();

    int getNumberOfSessions();

    float getSessionPercentile();

    float getSpendPercentile();
}
