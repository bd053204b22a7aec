package com.callalin.platform.ui.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An account whose environment offers the findAccountID page.
 */
public interface NUIAccountIDFindable {
    void findAccountID(@NonNull Activity activity, @Nullable NUICloseCallback callback);
}
