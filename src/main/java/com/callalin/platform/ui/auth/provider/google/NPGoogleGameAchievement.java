package com.callalin.platform.ui.auth.provider.google;

/**
 * One Play Games achievement as handed to the game in JSON.
 */
public class NPGoogleGameAchievement {
    public String achievementID;
    public String name;
    public int type;
    public int state;
    public int currentSteps;
    public int totalSteps;
}
