package com.callalin.core.toylog.model;

import com.callalin.core.toylog.constant.NXToyLogLevel;

/**
 * One formatted log line and its level.
 */
public class NXToyLog {
    private final NXToyLogLevel logLevel;
    private final String log;

    public NXToyLog(NXToyLogLevel logLevel, String log) {
        this.logLevel = logLevel;
        this.log = log;
    }

    public NXToyLogLevel getLogLevel() {
        return logLevel;
    }

    public String getLog() {
        return log;
    }
}
