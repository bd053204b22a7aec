// Stand-in for the Samsung IAP SDK (com.samsung.android.sdk.iap.lib.constants): the helper version.
package com.samsung.android.sdk.iap.lib.constants;

public final class HelperConstants {
    public static final String HELPER_VERSION = "6.1.0-standin";

    private HelperConstants() {
    }
}
