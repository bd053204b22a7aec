package com.callalin.core.toylog.logger;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;

import java.util.Map;

/**
 * A log destination of NXToyLogManager.
 */
public abstract class NXToyLogger {
    public abstract void addLog(NXToyLogLevel logLevel, String integrationTestCode, String message, Map feature, NXToyStackTraceInfo requestInfo);
}
