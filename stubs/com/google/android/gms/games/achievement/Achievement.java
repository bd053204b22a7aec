// Stand-in for Play Games Services v2 (com.google.android.gms.games.achievement): one achievement.
package com.google.android.gms.games.achievement;

public interface Achievement {
    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;

    String getAchievementId();

    String getName();

    int getType();

    int getState();

    int getCurrentSteps();

    int getTotalSteps();
}
