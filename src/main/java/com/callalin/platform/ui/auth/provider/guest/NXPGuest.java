/*
 * Implements a guest sign-in provider that needs no outside account. Token, friends, connection
 * and logout calls answer their listener at once with fixed results. login reads a GB arena flag
 * from common preferences and a guest-alert flag from the app config. When the authentication
 * environment matches the constant it checks, login also creates and stores a guest user ID and
 * returns it as KEY_ID. It reports success either directly or after the user confirms a dialog.
 * signIn turns login's code, message and Bundle into either an NXPAuthError or provider info for
 * the guest login type.
 */
package com.callalin.platform.ui.auth.provider.guest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPGuest extends NPAuthPlugin implements NXPSignIn {
    /**
     * getUserId and setUserId use the same string literal rather than this constant, so changing
     * the constant alone does not change the stored preference key.
     */
    public static final String GUEST_USER_ID = "GuestUserId";
    public static final String SERVICE_NAME = "guest";

    public NXPGuest(Context context) {
        super(context);
    }

    /**
     * Returns an empty string when nothing is stored; login treats that as the signal to generate
     * a new ID.
     */
    @NonNull
    private String getUserId()  {
        return getPref().getString("GuestUserId", "");
    }

    /**
     * commit() writes synchronously, so a newly generated ID is already persisted before login
     * reports its result.
     */
    private void setUserId(@NonNull String id) {
        getEditor().putString("GuestUserId", id).commit();
    }

    @UiThread
    private void showGuestLoginAlert(Activity activity, boolean useGbArena, @NonNull Context context, @NonNull NUIAlertDialogCallback callback) {
        String title;
        String message;
        String positiveBtn_text;
        String negativeBtn_text;

        if (useGbArena) {
            title = context.getString(R.string.npres_auth_arena_guest_login_caution_dialog_title_text);
            message = context.getString(R.string.npres_auth_arena_guest_login_caution_dialog_message);
            positiveBtn_text = context.getString(R.string.yes);
            negativeBtn_text = context.getString(R.string.no);

        } else {
            // The empty title makes the isNotEmpty check below skip setTitle, so only the message
            // is shown.
            title = "";
            message = context.getString(R.string.npres_guest_login_alert);
            positiveBtn_text = context.getString(R.string.confirm);
            negativeBtn_text = context.getString(R.string.npres_cancel);
        }

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveBtn_text, v -> callback.onClickPositiveButton());
        dialog.setNegativeButton(negativeBtn_text, v -> callback.onClickNegativeButton());
        // Cancelling the dialog is routed to the negative callback, so the listener gets a
        // UserCancel result instead of no result.
        dialog.setOnCancelListener(dialog1 ->  callback.onClickNegativeButton());

        if (NXStringUtil.isNotEmpty(title)) {
            dialog.setTitle(title);
        }

        dialog.show();
    }

    /**
     * Storing an empty string means the next login in the ID-generating environment creates a
     * fresh ID.
     */
    public void deleteGuestUserId() {
        setUserId("");
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }

        // Guests have no real tokens, so both token keys hold empty strings rather than being
        // absent.
        Bundle result = new Bundle();
        result.putString("KEY_ACCESSTOKEN", "");
        result.putString("KEY_SECRETTOKEN", "");
        listener.onResult(AuthErrorCode.Success.value, "", result);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeGuest.getValue();
    }

    @Override
    public void getFriends(Context context, boolean autoLogin, NPAuthFriendsListener listener) {
        if (listener == null) {
            return;
        }

        // Friends are not supported; the listener gets the fixed code 90200 with no list.
        listener.onResult(90200, null, false, null);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }

        // User info carries nothing beyond the connection check, which answers Success with a null
        // bundle.
        isConnect(context, listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }

        listener.onResult(AuthErrorCode.Success.value, "", null);
    }

    @Override
    public boolean isConnected() {
        // Reports false even though isConnect answers Success.
        return false;
    }

    @Override
    public void login(Activity activity, @NonNull NPAuthListener listener) {
        NXToyCommonPreferenceController instance = NXToyCommonPreferenceController.getInstance();
        boolean useGbArena = instance.isAvailableGbArenaEnvironment();
        boolean isShowAlert = NXPApplicationConfigManager.getInstance().getGuestLoginAlertEnabled();
        // applicationContext comes from the base plugin; localizing it keeps the dialog text and
        // the cancel message in the UI locale, while the dialog itself is attached to the
        // activity.
        Context localizedContext = NUILocaleManager.localizedContext(applicationContext);

        String logMessage = "guestLoginAlertEnabled:" + isShowAlert + ", useGbArena:" + useGbArena;
        ToyLog.it(NXToyIntegrationTestCode.AlertGuestAccount, logMessage);

        // One bundle serves both success paths; outside the ID-generating environment it stays
        // empty, so signIn falls back to an empty KEY_ID.
        Bundle result = new Bundle();

        //Gamania 타겟의 경우 UserId를 리턴
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()) {
            String value = getUserId();

            if (value.isEmpty()) {
                // The ID is the stored UUID plus whole seconds since the epoch, e.g. UUID "abc" at
                // 5000 ms gives "abc-5", and it is reused on later logins until deleted.
                value = instance.getUUID() + "-" + (System.currentTimeMillis() / 1000L);
                setUserId(value);
            }

            result.putString("KEY_ID", value);
        }

        // With the alert disabled, success is reported synchronously inside login with no user
        // interaction.
        if (!isShowAlert) {
            listener.onResult(AuthErrorCode.Success.value, "", result);
            return;
        }

        showGuestLoginAlert(activity, useGbArena, localizedContext, new NUIAlertDialogCallback() {
            @Override
            public void onClickPositiveButton() {
                listener.onResult(AuthErrorCode.Success.value, "", result);
            }
            @Override
            public void onClickNegativeButton() {
                // The cancel path passes a null bundle, so the caller must check the code before
                // reading the result.
                listener.onResult(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel), null);
            }
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }

        listener.onResult(AuthErrorCode.Success.value, "", null);
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        // Success is detected by comparing with NXToyErrorCode.SUCCESS, so login's
        // AuthErrorCode.Success value must equal that code for guests to reach onSuccess.
        login(activity, (code, message, result) -> {

            if (code != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailure(new NXPAuthError(code, message, ""));
                return;
            }

            // The failure check above returns first on null-bundle results, so result is non-null
            // here; the guest info has no token and an empty email.
            String key_id = result.getString("KEY_ID", "");
            NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.getValue(), key_id, null, "");
            listener.onSuccess(info);
        });
    }

}
