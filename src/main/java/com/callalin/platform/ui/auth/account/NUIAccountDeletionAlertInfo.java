package com.callalin.platform.ui.auth.account;

/**
 * The texts of the alert that asks before an account is deleted.
 */
public interface NUIAccountDeletionAlertInfo {
    String getTitle();

    String getDescription();

    String getWarningText();

    String getUpdateIntervalText();

    String getCurrentPlayingGamesText();

    String getQuestionText();

    String getHighlightedText();

    String getConfirmButtonText();

    String getCancelButtonText();
}
