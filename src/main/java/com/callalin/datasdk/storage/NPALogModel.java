package com.callalin.datasdk.storage;

import java.util.Map;

/**
 * One row of the log table joined with its log key's time and country. currentTime already holds
 * the key's time difference. logContents is the log read back from its file.
 */
public class NPALogModel {
    private final long logId;
    private final String logFileName;
    private final String logType;
    private final int nxlogFlag;
    private final long currentTime;
    private final boolean timeSync;
    private final String countryName;
    private Map<String, Object> logContents;

    public NPALogModel(long logId, String logFileName, String logType, int nxlogFlag, long currentTime, boolean timeSync, String countryName) {
        this.logId = logId;
        this.logFileName = logFileName;
        this.logType = logType;
        this.nxlogFlag = nxlogFlag;
        this.currentTime = currentTime;
        this.timeSync = timeSync;
        this.countryName = countryName;
    }

    public long getLogId() {
        return logId;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public String getLogType() {
        return logType;
    }

    public int getNxlogFlag() {
        return nxlogFlag;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public String getCountryName() {
        return countryName;
    }

    public Map<String, Object> getLogContents() {
        return logContents;
    }

    public void setLogContents(Map<String, Object> logContents) {
        this.logContents = logContents;
    }
}
