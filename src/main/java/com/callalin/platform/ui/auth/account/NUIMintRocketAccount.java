/*
 * Deletes a global (MintRocket) account and supplies the deletion alert texts. delete rejects
 * non-main login types, fetchServiceListAndShowDeletionAlert loads the joined service lists,
 * showDeletionConfirmationAlert shows them with this object as text source, and on confirm
 * requestAccountDeletion sends a single delete request. All texts come from one localized context
 * fixed at construction, and locally built errors use the same string for message and detail.
 */
package com.callalin.platform.ui.auth.account;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

/**
 * NUIAccount interface 를 implement 하는 class 입니다.
 * 해당 class 는 mintRocket 계정(글로벌 계정) 을 처리하는 클래스입니다.
 */
@ExcludeFromDocs
public class NUIMintRocketAccount implements NUIAccount, NUIAccountDeletionAlertInfo {
    /**
     * The only text source, also used for the application name in getDescription.
     */
    private final Context localizedContext;
    private final NXToySession session;

    public NUIMintRocketAccount(@NonNull Context context, @NonNull final NXToySession session) {
        this.localizedContext = NUILocaleManager.localizedContext(context);
        this.session = session;
    }

    /**
     * Builds the error reported when the user presses the negative button.
     */
    private NXPAuthError createCancelError() {
        return createError(AuthErrorCode.UnregisterNexonAccountCancel.value,
                R.string.npres_account_deletion_cancel_message);
    }

    /**
     * Resolves the resource into a string and uses it as both error text and detail.
     */
    private NXPAuthError createError(int errorCode, int errorMsgResId) {
        String errorMsg = localizedContext.getString(errorMsgResId);
        return new NXPAuthError(errorCode, errorMsg, errorMsg);
    }

    @Override
    @NonNull
    public String getTitle() {
        // The account-deletion template is filled with the MintRocket word; getHighlightedText
        // builds the same string.
        return String.format(localizedContext.getString(R.string.npres_account_deletion_word),
                localizedContext.getString(R.string.npres_mintrocket_word));
    }

    @Override
    @NonNull
    public String getDescription() {
        // Two placeholders are filled in order: the MintRocket word, then the application name.
        return String.format(
                localizedContext.getString(R.string.npres_account_deletion_alert_description),
                localizedContext.getString(R.string.npres_mintrocket_word),
                NXApplicationUtil.getApplicationName(localizedContext));
    }

    @Override
    @NonNull
    public String getWarningText() {
        // The literal 7 fills the warning template's single placeholder.
        return String.format(localizedContext.getString(R.string.npres_account_deletion_warning_text),
                7);
    }

    @Override
    @NonNull
    public String getCurrentPlayingGamesText() {
        return localizedContext.getString(R.string.npres_account_deletion_alert_play_game_list);
    }

    @Override
    @NonNull
    public String getUpdateIntervalText() {
        // No interval resource exists for this account type; an empty string keeps the non-null
        // contract.
        return "";
    }

    @Override
    @NonNull
    public String getQuestionText() {
        return localizedContext.getString(R.string.npres_global_account_deletion_alert_question_message);
    }

    @Override
    @NonNull
    public String getHighlightedText() {
        return String.format(localizedContext.getString(R.string.npres_account_deletion_word),
                localizedContext.getString(R.string.npres_mintrocket_word));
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

    @Override
    public void delete(@NonNull final Activity activity, @NonNull final NUIAccountDeletionCallback callback) {
        // Captured once and reused by the service-list request.
        final int type = session.getType();

        // Guest or logged-out types end here with a local error and no network call.
        if (!NXToyLoginType.isMainProviderType(type)) {
            callback.onResult(createError(
                    AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value,
                    R.string.npres_not_used_guest_user_or_not_logined_user_message));
            return;
        }

        fetchServiceListAndShowDeletionAlert(activity, type, callback);
    }

    private void fetchServiceListAndShowDeletionAlert(
            @NonNull final Activity activity,
            final int type,
            @NonNull final NUIAccountDeletionCallback callback) {
        NXPAuth.INSTANCE.getServiceListByUser(type, result -> {
            // The error code is read from the base result before any cast.
            int errorCode = result.errorCode;

            // A failed list load reports the server code with a local message, and the alert is
            // never shown.
            if (errorCode != AuthErrorCode.Success.value) {
                callback.onResult(
                        createError(errorCode, R.string.npres_withdrawal_failed_load_playing_game_list));
                return null;
            }

            NXPGetJoinServiceListByNpsnResult deletionInfo = (NXPGetJoinServiceListByNpsnResult) result;

            // Null mobile or PC lists are swapped for empty lists, so the alert always receives
            // non-null lists.
            showDeletionConfirmationAlert(activity,
                    NXCollectionsUtil.getOrEmptyList(deletionInfo.result.mobileList),
                    NXCollectionsUtil.getOrEmptyList(deletionInfo.result.pcList),
                    callback);
            return null;
        });
    }

    private void showDeletionConfirmationAlert(
            @NonNull final Activity activity,
            @NonNull final List<NXPUserServiceInfo> mobileServiceList,
            @NonNull final List<NXPUserServiceInfo> pcServiceList,
            @NonNull final NUIAccountDeletionCallback callback) {
        NUIAlertDialogCallback alertDialogCallback = new NUIAlertDialogCallback() {
            @Override
            public void onClickNegativeButton() {
                // Cancellation is reported as an error with UnregisterNexonAccountCancel, not as
                // success.
                callback.onResult(createCancelError());
            }

            @Override
            public void onClickPositiveButton() {
                // Confirmation triggers the delete request, and its outcome becomes the callback
                // result.
                requestAccountDeletion(callback);
            }
        };

        NUIAuth.INSTANCE.showAlertForAccountDeletion(
                activity,
                mobileServiceList,
                pcServiceList,
                this,
                alertDialogCallback);
    }

    private void requestAccountDeletion(@NonNull final NUIAccountDeletionCallback callback){
        // The request carries no arguments, so identity must come from the request layer's own
        // session state.
        NXPDeleteAccountRequest request = new NXPDeleteAccountRequest();
        NXToyRequestPostman.getInstance().postRequest(request,
                result ->
                {
                    // Success is reported as a null error.
                    if (result.errorCode == AuthErrorCode.Success.value) {
                        callback.onResult(null);
                        return;
                    }

                    // Failures pass the server's code, text and detail through unchanged, unlike
                    // the locally built errors.
                    callback.onResult(new NXPAuthError(result.errorCode, result.errorText, result.errorDetail));
                });
    }


}
