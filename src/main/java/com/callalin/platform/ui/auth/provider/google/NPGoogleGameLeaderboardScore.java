package com.callalin.platform.ui.auth.provider.google;

/**
 * The current player's Play Games leaderboard score as handed to the game in JSON.
 */
public class NPGoogleGameLeaderboardScore {
    public String displayRank;
    public String displayScore;
    public long rank;
    public long rawScore;
    public String scoreHolderDisplayName;
    public String scoreTag;
    public long timestampMillis;
    public String scoreHolderHiResImageUrl;
    public String scoreHolderIconImageUrl;
}
