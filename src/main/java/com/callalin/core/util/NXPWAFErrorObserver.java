package com.callalin.core.util;

/**
 * Told when Bolt answers that the WAF blocked the device's IP.
 */
public interface NXPWAFErrorObserver {
    void onWafError(int errorCode);
}
