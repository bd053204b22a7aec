package com.callalin.platform.ui.auth.account;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The account of the authentication environment the game runs in, as far as it can be deleted.
 */
public interface NUIAccount {
    void delete(@NonNull Activity activity, @NonNull NUIAccountDeletionCallback callback);
}
