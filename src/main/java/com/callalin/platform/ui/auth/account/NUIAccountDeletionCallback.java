package com.callalin.platform.ui.auth.account;

import androidx.annotation.Nullable;

import com.callalin.platform.auth.model.NXPAuthError;

/**
 * Told how an account deletion ended: null when the account was deleted, otherwise the error.
 */
public interface NUIAccountDeletionCallback {
    void onResult(@Nullable NXPAuthError error);
}
