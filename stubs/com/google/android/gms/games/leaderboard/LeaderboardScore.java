// Stand-in for Play Games Services v2 (com.google.android.gms.games.leaderboard): one leaderboard entry.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public interface LeaderboardScore {
    String getDisplayRank();

    String getDisplayScore();

    long getRank();

    long getRawScore();

    String getScoreHolderDisplayName();

    String getScoreTag();

    long getTimestampMillis();

    Player getScoreHolder();
}
