package com.callalin.datasdk.storage;

/**
 * One row of summary_info.
 */
public class NPASummaryModel {
    private final String logType;
    private final int summaryType;

    public NPASummaryModel(String logType, int summaryType) {
        this.logType = logType;
        this.summaryType = summaryType;
    }

    public String getLogType() {
        return logType;
    }

    public int getSummaryType() {
        return summaryType;
    }
}
