// Stand-in for the Facebook SDK (com.facebook): SDK start-up (also probed by Class.forName).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile boolean debugEnabled;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
