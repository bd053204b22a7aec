package com.callalin.platform.ui.auth.provider.google;

/**
 * The player's Play Games stats as handed to the game in JSON.
 */
public class NPGooglePlayerStats {
    public float averageSessionLength;
    public int daysSinceLastPlayed;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
}
