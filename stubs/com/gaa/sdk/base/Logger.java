// Stand-in for the OneStore SDK base (com.gaa.sdk.base): the SDK's log level.
package com.gaa.sdk.base;

public final class Logger {
    private static int logLevel;

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
