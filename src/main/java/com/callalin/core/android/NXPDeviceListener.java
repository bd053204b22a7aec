package com.callalin.core.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Answer of the app set id query.
 */
public interface NXPDeviceListener {
    void onSuccessGetAppSetId(int scope, @NonNull String id);

    void onFailureGetAppSetId(int code, @Nullable String message);
}
