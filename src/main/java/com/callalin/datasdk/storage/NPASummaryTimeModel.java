package com.callalin.datasdk.storage;

/**
 * The summary period: the previous begin time (0 on the first call) and the new one.
 */
public class NPASummaryTimeModel {
    private final long prevSummaryTime;
    private final long currentSummaryTime;

    public NPASummaryTimeModel(long prevSummaryTime, long currentSummaryTime) {
        this.prevSummaryTime = prevSummaryTime;
        this.currentSummaryTime = currentSummaryTime;
    }

    public long getPrevSummaryTime() {
        return prevSummaryTime;
    }

    public long getCurrentSummaryTime() {
        return currentSummaryTime;
    }
}
