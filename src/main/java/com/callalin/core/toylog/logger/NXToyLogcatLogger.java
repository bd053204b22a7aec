/*
 * Turns each log call into one text line and prints it to Android logcat under a single tag from a
 * background thread. addLog builds the line and queues it; the worker thread started in the
 * constructor takes lines off the queue one by one, prints each in chunks and picks the logcat
 * priority from the line's level. The queue is the only state shared between callers and the
 * worker.
 */
package com.callalin.core.toylog.logger;

import android.util.Log;

import com.callalin.core.toylog.constant.NXToyLogLevel;
import com.callalin.core.toylog.model.NXToyLog;
import com.callalin.core.toylog.model.NXToyStackTraceInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NXToyLogcatLogger extends NXToyLogger {

    /**
     * Each logcat call gets at most this many characters of a line, so longer lines are printed as
     * several entries.
     */
    private final int LOG_CHUNK_SIZE = 2048;

    /**
     * Unbounded hand-off between addLog callers and the worker thread, so add never blocks the
     * caller.
     */
    private final BlockingQueue<NXToyLog> logBuffer = new LinkedBlockingQueue<>();

    private final String TOY_LOG_TAG = "[ToyLog]";

    /**
     * Prefixed to every chunk after the first so a reader of logcat can tell it belongs to the
     * previous entry.
     */
    private final String CONTINUE_DELIMITER = "!CONTINUE!";

    public NXToyLogcatLogger() {
        super();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    NXToyLog toyLog;
                    try {
                        toyLog = logBuffer.take();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends the worker for good, and nothing in this
                        // class starts another one.
                        return;
                    }
                    String log = toyLog.getLog();
                    int offset = 0;
                    int logLength = log.length();

                    while (offset < logLength) {
                        String substring;
                        // A 5000-character line prints as [0,2048), [2048,4096) and [4096,5000),
                        // and only the last two carry the prefix; an empty line prints nothing
                        // because the loop never runs.
                        if ((offset + LOG_CHUNK_SIZE) < logLength) {
                            substring = log.substring(offset, offset + LOG_CHUNK_SIZE);
                        } else {
                            substring = log.substring(offset, logLength);
                        }
                        if (offset > 0) {
                            substring = CONTINUE_DELIMITER + substring;
                        }
                        offset = offset + LOG_CHUNK_SIZE;

                        switch (toyLog.getLogLevel()) {
                            case VERBOSE:
                                Log.v(TOY_LOG_TAG, substring);
                                break;
                            case INFO:
                                Log.i(TOY_LOG_TAG, substring);
                                break;
                            case DEBUG:
                                Log.d(TOY_LOG_TAG, substring);
                                break;
                            // DEVELOP shares logcat's debug priority.
                            case DEVELOP:
                                Log.d(TOY_LOG_TAG, substring);
                                break;
                            case ERROR:
                                Log.e(TOY_LOG_TAG, substring);
                                break;
                            default:
                                Log.v(TOY_LOG_TAG, substring);
                                break;
                        }
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void addLog(NXToyLogLevel logLevel, String integrationTestCode, String message, Map feature, NXToyStackTraceInfo requestInfo) {
        // Null messages are dropped before anything is queued.
        if (NXStringUtil.isNull(message)) {
            return;
        }
        // The line starts with "<code> " when a test code is given and with a single space
        // otherwise.
        String log = NXStringUtil.isNull(integrationTestCode) ? " " : "<" + integrationTestCode + "> ";
        log += message + " ";
        boolean isFeatureExist = feature.size() > 0;
        if(isFeatureExist) {
            // The feature map is added as pretty-printed JSON only when it has entries.
            log += NXJsonUtil.toPrettyPrintingJsonString(feature) + " ";
        }
        log += requestInfo.toString();
        logBuffer.add(new NXToyLog(logLevel, log));
    }
}
