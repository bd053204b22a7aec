/*
 * Deletes the logged-in account, and also supplies the texts for the deletion confirmation alert.
 * delete first requires a main-provider login, then fetches the user's mobile and PC game lists
 * and shows the alert with them. Confirming sends the deletion request; declining reports a cancel
 * error. A successful request reports null. Any other failure is passed through, except the code
 * that blocks deleting a global account. That code instead opens a prompt leading to a
 * customer-support web page, and closing that page reports its own error.
 */
package com.callalin.platform.ui.auth.account;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;

@ExcludeFromDocs
public class NUIArenaAccount implements NUIAccount, NUIAccountDeletionAlertInfo {

    private final Context localizedContext;
    private final NXToySession session;

    /**
     * Every message and label below is resolved through this localized context rather than the
     * caller's context.
     */
    public NUIArenaAccount(@NonNull Context context, @NonNull NXToySession session) {
        this.localizedContext = NUILocaleManager.localizedContext(context);
        this.session = session;
    }

    /**
     * Uses the same localized message for both text and detail. Shared by the alert's negative
     * button and by the support prompt's cancel button and back-out.
     */
    private NXPAuthError createCancelError() {
        String accountDeletionCancelMessage = localizedContext.getString(R.string.npres_account_deletion_cancel_message);
        return new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, accountDeletionCancelMessage, accountDeletionCancelMessage);
    }

    @Override
    public void delete(@NonNull Activity activity, @NonNull NUIAccountDeletionCallback nuiAccountDeletionCallback) {
        int loginType = session.getType();
        // Guests and users who are not logged in fail here before any network call.
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            String message = this.localizedContext.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
            nuiAccountDeletionCallback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, message, message));
            return;
        }

        // The callback returns null on each branch to satisfy the Kotlin-style function type it is
        // passed as.
        NXPAuth.INSTANCE.getServiceListByUser(loginType, (NXToyResult result) -> {
            if (result.errorCode != AuthErrorCode.Success.value) {
                String message = localizedContext.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
                nuiAccountDeletionCallback.onResult(new NXPAuthError(result.errorCode, message, message));
                return null;
            }

            // A success result is assumed to be this subclass; its result set carries the mobile
            // and PC game lists shown in the alert.
            NXPGetJoinServiceListByNpsnResult joinServiceListByNpsnResult = (NXPGetJoinServiceListByNpsnResult) result;
            NXPGetJoinServiceListByNpsnResult.ResultSet joinService = joinServiceListByNpsnResult.result;
            NUIAuth.INSTANCE.showAlertForAccountDeletion(
                    activity,
                    joinService.mobileList,
                    joinService.pcList,
                    NUIArenaAccount.this,
                    new NUIAlertDialogCallback() {
                        @Override
                        public void onClickPositiveButton() {
                            NUIArenaAccount.this.requestAccountDeletion(activity, nuiAccountDeletionCallback);
                        }

                        @Override
                        public void onClickNegativeButton() {
                            nuiAccountDeletionCallback.onResult(createCancelError());
                        }
                    }
            );
            return null;
        });
    }

    /**
     * Passing null to the callback means the deletion succeeded.
     */
    private void requestAccountDeletion(@NonNull Activity activity, @NonNull NUIAccountDeletionCallback nuiAccountDeletionCallback) {
        NXToyRequestPostman.getInstance().postRequest(new NXPDeleteAccountRequest(), (@NonNull NXToyResult xPlatformCommonToyResult) -> {
            if (xPlatformCommonToyResult.errorCode == AuthErrorCode.Success.value) {
                nuiAccountDeletionCallback.onResult(null);
                return;
            }

            // Any failure other than the global-account block goes straight back to the caller
            // with the server's error text and detail.
            if (xPlatformCommonToyResult.errorCode != AuthErrorCode.CanNotDeleteGlobalAccount.value) {
                nuiAccountDeletionCallback.onResult(new NXPAuthError(
                        xPlatformCommonToyResult.errorCode,
                        xPlatformCommonToyResult.errorText,
                        xPlatformCommonToyResult.errorDetail)
                );
                return;
            }

            // Only the global-account block result is cast, because it carries the support-page
            // address.
            NXPToyDeleteAccountResult deleteAccountResult = (NXPToyDeleteAccountResult) xPlatformCommonToyResult;

            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
            alertDialog.setMessage(localizedContext.getString(R.string.npres_global_account_deletion_cs_alert_message));
            alertDialog.setPositiveButton(localizedContext.getString(R.string.npres_continue), v -> {
                // Falls back to the built-in support address when the result has no csUrl.
                String csUrl = NXStringUtil.getOrDefault(deleteAccountResult.result.csUrl, "https://support.publisher.example");
                if (!csUrl.startsWith("https://") && !csUrl.startsWith("http://")) {
                    csUrl = "https://" + csUrl;
                }

                showArenaCSPage(activity, csUrl, nuiAccountDeletionCallback);
            });
            alertDialog.setNegativeButton(localizedContext.getString(R.string.npres_cancel), v -> {
                NXPAuthError nxpAuthError  = createCancelError();
                nuiAccountDeletionCallback.onResult(nxpAuthError);
            });
            // Dismissing the prompt without a button, for example with back, is reported as a
            // cancel, the same as the negative button.
            alertDialog.setOnCancelListener(dialog -> {
                NXPAuthError nxpAuthError  = createCancelError();
                nuiAccountDeletionCallback.onResult(nxpAuthError);
            });
            alertDialog.show();
        });
    }

    private void showArenaCSPage(Activity activity, String csUrl, @NonNull NUIAccountDeletionCallback nuiAccountDeletionCallback) {
        NUIWebInfo webInfo = new NUIWebInfo(csUrl);
        webInfo.setTitle(localizedContext.getString(R.string.npres_customer_center));

        NUIWebDialog dialog = NUIWebDialog.newInstance(activity, webInfo, true);
        // Closing the support page always reports the page-closed error code, whatever URL or
        // close code the dialog passes.
        dialog.setCloseListener((url, code) -> {
            nuiAccountDeletionCallback.onResult(new NXPAuthError(
                    AuthErrorCode.ArenaCSPageClosed.value,
                    "Arena CS page closed",
                    "Arena CS page closed")
            );
            return null;
        });
        dialog.showDialog(activity, "NUIWebDialog");
    }

    @NonNull
    @Override
    public String getTitle() {
        return localizedContext.getString(R.string.npres_global_account_deletion_word);
    }

    @NonNull
    @Override
    public String getQuestionText() {
        return localizedContext.getString(R.string.npres_global_account_deletion_alert_question_message);
    }

    @NonNull
    @Override
    public String getCurrentPlayingGamesText() {
        return localizedContext.getString(R.string.npres_account_deletion_alert_play_game_list);
    }

    @NonNull
    @Override
    public String getDescription() {
        return localizedContext.getString(R.string.npres_global_account_deletion_alert_description);
    }

    /**
     * This account supplies no update-interval text, so an empty string is returned.
     */
    @NonNull
    @Override
    public String getUpdateIntervalText() {
        return "";
    }

    @NonNull
    @Override
    public String getWarningText() {
        return "";
    }

    /**
     * Highlights the same word used as the title.
     */
    @NonNull
    @Override
    public String getHighlightedText() {
        return localizedContext.getString(R.string.npres_global_account_deletion_word);
    }

    @NonNull
    @Override
    public String getCancelButtonText() {
        return localizedContext.getString(R.string.npres_cancel);
    }

    @NonNull
    @Override
    public String getConfirmButtonText() {
        return localizedContext.getString(R.string.confirm);
    }
}
