// Stand-in for the Facebook SDK (com.facebook): SDK start-up (also probed by Class.forName).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile boolean debugEnabled;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    /** Takes the app's Facebook application id from its manifest meta-data. */
    public static void sdkInitialize(Context context) {
        try {
            android.os.Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            applicationId = metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        initialized = true;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
