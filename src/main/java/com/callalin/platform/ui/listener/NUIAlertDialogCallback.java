package com.callalin.platform.ui.listener;

/**
 * The answer to a two-button alert.
 */
public interface NUIAlertDialogCallback {
    void onClickPositiveButton();

    void onClickNegativeButton();
}
