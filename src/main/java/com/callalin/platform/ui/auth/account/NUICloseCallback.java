package com.callalin.platform.ui.auth.account;

/**
 * Told when an account page (find ID, reset password, sign-up) is closed.
 */
public interface NUICloseCallback {
    void onClose();
}
