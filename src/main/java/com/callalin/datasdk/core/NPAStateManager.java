/*
 * Holds the SDK lifecycle state and the foreground/background flag in a single enum instance.
 * States are plain ints whose numeric order matters, because isReadyState treats any value at or
 * above STATE_BE_READY as ready.
 */
package com.callalin.datasdk.core;

import com.callalin.datasdk.util.NXDLogger;

/**
 * NexonAnalyticsSDK state types are managed by being defined.
 */
public enum NPAStateManager {

    INSTANCE
    ;

    public static NPAStateManager getInstance() {
        return INSTANCE;
    }
    /**
     * Since isReadyState uses >=, STATE_STOP (3) and STATE_RUNNING (4) count as ready, while -1
     * and 1 do not.
     */
    public static final int STATE_NPA_SHUT_DOWN = -1;
    public static final int STATE_GETTING_READY = 1;
    public static final int STATE_BE_READY = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_RUNNING = 4;

    public static final String VALUE_FOREGROUND = "foreground";
    public static final String VALUE_BACKGROUND = "background";

    /**
     * Starts at shut down until setCurrentState moves it.
     */
    private int currentState = STATE_NPA_SHUT_DOWN;
    /**
     * Defaults to visible, so "foreground" is reported before any call to setActivityVisible.
     */
    private boolean activityVisible = true;

    public String getActivityVisibleString() {
        return activityVisible == true ? VALUE_FOREGROUND : VALUE_BACKGROUND;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getCurrentStateToString() {
        switch(currentState) {
            case STATE_NPA_SHUT_DOWN: return "STATE_NEXON_ANALYTICS_SHUT_DOWN";
            case STATE_GETTING_READY: return "STATE_GETTING_READY";
            case STATE_BE_READY: return "STATE_BE_READY";
            case STATE_STOP: return "STATE_STOP";
            case STATE_RUNNING: return "STATE_RUNNING";
            default:
        }

        // Any int outside the five constants maps to null, which setCurrentState then logs as
        // "Setting State null".
        return null;
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    /**
     * For example, state 3 returns true, while state 1 logs an error and returns false.
     */
    public boolean isReadyState() {
        if (getCurrentState() >= STATE_BE_READY) {
            return true;
        }
        NXDLogger.e("NexonAnalytics is not Initialized!");
        return false;
    }

    public void setActivityVisible(boolean activityVisible) {
        this.activityVisible = activityVisible;
    }

    /**
     * Accepts any int without checking it against the constants.
     */
    public void setCurrentState(int currentState) {
        this.currentState = currentState;
        NXDLogger.d("Setting State " + getCurrentStateToString());
    }
}
