package com.callalin.core.toylog.constant;

/**
 * value rises with severity, from DEVELOP (1) to ERROR (5), as in the Kotlin NXPLogLevel.
 */
public enum NXToyLogLevel {
    DEVELOP(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    ERROR(5);

    private final int value;

    NXToyLogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
