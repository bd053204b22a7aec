package com.callalin.core.android;

/**
 * Answer of the app set id query. The failure message may be null.
 */
public interface NXPDeviceListener {
    void onSuccessGetAppSetId(int scope, String id);

    void onFailureGetAppSetId(int code, String message);
}
