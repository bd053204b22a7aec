/*
 * Runs deletion of the Nexon account behind the current session, opens the provider's ID search,
 * password reset and sign-up dialogs, and supplies the texts for the deletion alert. delete checks
 * the login type and whether the service allows deletion, then loads the user's joined mobile and
 * PC service lists and shows the alert with this object as its text source. On confirm,
 * deleteAccount gets an encrypt token, opens the provider's unregister page, and afterwards
 * queries user status to decide whether deletion took effect. Texts come from three contexts
 * resolved in the constructor: the application context, a localized one and a Korean one.
 */
package com.callalin.platform.ui.auth.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.kr.NPNexonCom;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetNexonUserStatusRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;

/**
 * 현재 연결된 Nexon Account 와 관련된 기능 처리를 하는 클래스입니다.
 */
@ExcludeFromDocs
public class NUIKrpcAccount implements
        NUIAccount,
        NUIAccountDeletionAlertInfo,
        NUIAccountIDFindable,
        NUIAccountPasswordFindable,
        NUIAccountSignUpAvailable
{
    /**
     * Used only to look up the application name for getDescription.
     */
    private final Context applicationContext;
    /**
     * Locale-adjusted context used for most alert texts and error messages.
     */
    private final Context localizedContext;
    /**
     * Pinned to KO_KR, so the play-list label, both button texts and the cancel message stay
     * Korean whatever the device locale.
     */
    private final Context koKrContext;

    /**
     * Read in delete for the current login type, which is also passed to the later user-status
     * request.
     */
    private final NXToySession session;

    /**
     * All three contexts are resolved once here, and every getter reads from these stored
     * contexts.
     */
    public NUIKrpcAccount(@NonNull Context context, @NonNull final NXToySession session) {
        this.applicationContext = context.getApplicationContext();
        this.localizedContext = NUILocaleManager.localizedContext(context);
        this.koKrContext = NUILocaleManager.localizedContext(context, NXPLocale.LOCALE.KO_KR);
        this.session = session;
    }

    @Override
    @NonNull
    public String getTitle() {
        return this.localizedContext.getString(R.string.npres_withdrawal_confirm_title);
    }

    @Override
    @NonNull
    public String getDescription() {
        // The header message's format placeholder is filled with the application name.
        return String.format(
                this.localizedContext.getString(R.string.npres_withdrawal_confirm_header_message),
                NXApplicationUtil.getApplicationName(this.applicationContext)
        );
    }

    @Override
    @NonNull
    public String getWarningText() {
        return this.localizedContext.getString(R.string.npres_withdrawal_confirm_header_warning_message);
    }

    @Override
    @NonNull
    public String getCurrentPlayingGamesText() {
        // Unlike the title and description, this label comes from the Korean context.
        return koKrContext.getString(R.string.npres_account_deletion_alert_play_game_list);
    }

    @Override
    @NonNull
    public String getUpdateIntervalText() {
        return this.localizedContext.getString(R.string.npres_withdrawal_confirm_play_list_description);
    }

    @Override
    @NonNull
    public String getQuestionText() {
        return this.localizedContext.getString(R.string.npres_withdrawal_confirm_footer_message);
    }

    @Override
    @NonNull
    public String getHighlightedText() {
        return this.localizedContext.getString(R.string.npres_withdrawal_confirm_footer_highlighted_message);
    }

    /**
     * cancel button 에 들어가는 text 입니다.
     */
    @NonNull
    @Override
    public String getCancelButtonText() {
        // Read from the Korean context, not the localized one.
        return this.koKrContext.getString(R.string.npres_cancel);
    }

    /**
     * confirm buttom 에 들어가는 text 입니다.
     */
    @NonNull
    @Override
    public String getConfirmButtonText() {
        // Also read from the Korean context.
        return this.koKrContext.getString(R.string.confirm);
    }

    /**
     * Nexon 계정을 삭제합니다.
     *
     * @param activity 호출 Activity
     * @param   type 현재 로그인 타입
     * @param   callback {@link NUIAccountDeletionCallback}
     */
    private void deleteAccount(@NonNull final Activity activity, final int type,
            @NonNull final NUIAccountDeletionCallback callback)
    {
        // First step of deletion: the encrypt-token request. On failure the server's code, text
        // and detail are passed straight to the callback, and no page is shown.
        NXPGetEncryptTokenByNexonSNRequest encryptTokenByNexonSNRequest = new NXPGetEncryptTokenByNexonSNRequest();
        NXToyRequestPostman.getInstance().postRequest(encryptTokenByNexonSNRequest, result ->
        {
            if (result.errorCode != AuthErrorCode.Success.value)
            {
                callback.onResult(new NXPAuthError(result.errorCode,
                        result.errorText,
                        result.errorDetail));
                return;
            }

            // The cast happens only after the success check, so failed results are reported
            // through their base error fields alone.
            NXPGetEncryptTokenByNexonSNResult encryptTokenByNexonSNResult =(NXPGetEncryptTokenByNexonSNResult) result;

            String encryptKey = encryptTokenByNexonSNResult.result.encrypt;
            // The access code is read from shared preferences at this moment and handed to the
            // unregister page together with the encrypt key.
            String accessToken = NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode();

            // The runnable runs once the provider's page reports back, whatever that report says,
            // so the outcome is decided by the status request inside it.
            showAccountDeletionPage(activity, encryptKey, accessToken, () ->
            {
                // The status query uses the login type captured in delete, not a fresh session
                // read.
                NXPGetNexonUserStatusRequest nxpGetNexonUserStatusRequest = new NXPGetNexonUserStatusRequest(type);
                NXToyRequestPostman.getInstance().postRequest(nxpGetNexonUserStatusRequest, userStatusResult -> {
                    // 사용자 상태 조회가 성공하면 계정이 아직 남아 있는 것으로 봅니다.
                    if (userStatusResult.errorCode == AuthErrorCode.Success.value) {
                        String errorMsg = this.localizedContext.getString(R.string.npres_request_failed);

                        callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountFailed.value,
                                errorMsg, errorMsg));
                        return;
                    }

                    // Any non-success status code counts as a completed deletion, and null tells
                    // the caller it succeeded.
                    callback.onResult(null);
                });
            });
        });
    }

    private void showAccountDeletionPage(@NonNull final Activity activity,
                                         @NonNull final String encryptKey,
                                         @NonNull final String accessToken,
                                         @NonNull final Runnable runnable)
    {
        // The provider registered for the NXCom login type must be an NPNexonCom. Otherwise a
        // RuntimeException is thrown inside the token callback, and the deletion callback gets no
        // result on that path.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        if (!(provider instanceof NPNexonCom)) {
            throw new RuntimeException("Nexon Auth Provider not found.");
        }

        ((NPNexonCom) provider).unregisterNexonMembership(activity, encryptKey, accessToken, result ->
        {
            // The provider's result is ignored; only completion matters here.
            runnable.run();
        });
    }

    @Override
    public void delete(@NonNull Activity activity, @NonNull NUIAccountDeletionCallback callback) {
        // The session type is read once and reused for the service-list request and, after
        // confirmation, for the status request.
        int type = session.getType();

        // Types that are not main-provider types are rejected at once, before any dialog or
        // network call.
        if (!NXToyLoginType.isMainProviderType(type)) {
            String errorMsg = localizedContext.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
            callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, errorMsg, errorMsg));
            return;
        }

        // When the service does not allow this deletion, a dialog explains why, and the error
        // reaches the callback only when its positive button is tapped.
        if (!NXPService.INSTANCE.canDeleteKRPCAccount()) {
            String errorMsg = localizedContext.getString(R.string.npres_not_support_delete_nexon_account_message);
            NUIAlertDialog alertDialog = new NUIAlertDialog(activity);

            alertDialog.setMessage(errorMsg);
            alertDialog.setPositiveButton(localizedContext.getString(R.string.confirm), v -> {
                callback.onResult(new NXPAuthError(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, errorMsg, errorMsg));
            });
            alertDialog.show();

            return;
        }

        // The Kotlin-style callback must return a value, so each branch returns null.
        NXPAuth.INSTANCE.getServiceListByUser(type, result ->
        {
            // The error code is read before the result is cast.
            if (result.errorCode != AuthErrorCode.Success.value) {
                // The server's error code is kept, but the message is a local string about the
                // game list failing to load.
                String errorMsg = localizedContext.getString(R.string.npres_withdrawal_failed_load_playing_game_list);

                callback.onResult(new NXPAuthError(result.errorCode, errorMsg, errorMsg));

                return null;
            }

            // The cast is safe only because a successful response is expected to be of this result
            // type.
            NXPGetJoinServiceListByNpsnResult deletionInfo = (NXPGetJoinServiceListByNpsnResult) result;

            final NUIAlertDialogCallback alertDialogCallback = new NUIAlertDialogCallback() {
                @Override
                public void onClickNegativeButton() {
                    // Cancelling reports UnregisterNexonAccountCancel with the Korean cancel
                    // message, so callers can tell it apart from a failure.
                    String errorMsg = koKrContext.getString(R.string.npres_account_deletion_cancel_message);

                    callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value,
                            errorMsg, errorMsg));
                }

                @Override
                public void onClickPositiveButton() {
                    // Confirming starts the token, page and status sequence in deleteAccount.
                    deleteAccount(activity, type, callback);
                }
            };

            // This object is passed as the alert's text source. The mobile and PC lists are passed
            // as received, with no null replacement.
            NUIAuth.INSTANCE.showAlertForAccountDeletion(activity,
                    deletionInfo.result.mobileList, deletionInfo.result.pcList,
                    this, alertDialogCallback);
            return null;
        });
    }

    @Override
    public void findAccountID(@NonNull Activity activity, @Nullable NUICloseCallback callback) {
        // If no KRPC provider is available, no dialog opens and the callback is never called.
        NPNexonCom provider = NXPProviderManager.getInstance().getKrpcNexonAccountProvider();
        if (provider != null) {
            // The dialog's code, message and data are ignored; the caller is only told it closed.
            provider.showSearchIDDialog(activity, (int d, String message, Bundle data) -> {
                if (callback != null) {
                    callback.onClose();
                }
            });
        }
    }

    @Override
    public void resetPassword(@NonNull Activity activity, @Nullable NUICloseCallback callback) {
        // Same pattern as findAccountID: with no provider, nothing happens.
        NPNexonCom provider = NXPProviderManager.getInstance().getKrpcNexonAccountProvider();
        if (provider != null) {
            provider.showSearchPasswordDialog(activity, (int d, String message, Bundle data) -> {
                if (callback != null) {
                    callback.onClose();
                }
            });
        }
    }

    @Override
    public void signUp(@NonNull Activity activity, @Nullable NUICloseCallback callback) {
        // Same pattern again; the close callback fires only after the provider's dialog reports
        // back.
        NPNexonCom provider = NXPProviderManager.getInstance().getKrpcNexonAccountProvider();
        if (provider != null) {
            provider.showSignUpDialog(activity, (int d, String message, Bundle data) -> {
                if (callback != null) {
                    callback.onClose();
                }
            });
        }
    }
}
