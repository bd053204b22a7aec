/*
 * Collects the current password, a new password and its confirmation, checks them locally, then
 * posts a reset request for the email given at creation and reports the outcome to a listener.
 * newInstance stores the theme, mode and email in the arguments. createView wires the buttons, and
 * the reset button's checks feed sendChangePasswordForUnprotectSMode. Its onComplete clears the
 * fields, zeroes the char arrays, and either shows the error or reports success and dismisses.
 * Because invokeResult drops the listener after one call, only the first of close, success or
 * teardown-cancel reaches it. While the progress dialog shows, back and close are ignored.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCharUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.NUIArena;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXPSendResetPasswordForSUserRequest;

public class NXPArenaChangePasswordDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaChangePasswordDialog";
    private static final String KEY_PROTECT_MODE = "mode";

    private NPAuthListener resultListener;
    private NUIArenaChangePasswordView changePasswordView;

    /**
     * The email is stored under "KEY_EMAIL_ID", the same key the reset button reads back (trimmed)
     * and the success bundle returns; the theme is resolved from the passed activity.
     */
    public static NXPArenaChangePasswordDialog newInstance(Activity activity, int mode, String email) {
        NXPArenaChangePasswordDialog dialog = new NXPArenaChangePasswordDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        arguments.putInt(KEY_PROTECT_MODE, mode);
        arguments.putString("KEY_EMAIL_ID", email);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Call before showing; a later call replaces the listener, but once a result is delivered the
     * field is null again.
     */
    public void setResultListener(NPAuthListener _resultListener){
        resultListener = _resultListener;
    }

    /**
     * Nulling the listener after delivery makes results one-shot, so a later call such as the
     * cancel from dispatchResultOnTeardown reaches nobody after a success or close was already
     * reported.
     */
    private void invokeResult(int resultCode, String resultString, Bundle resultBundle){
        if(resultListener != null){
            resultListener.onResult(resultCode, resultString, resultBundle);
            resultListener = null;
        }
    }

    /**
     * Ignored while a request is in flight; otherwise reports CODE_CLOSE_CLICK with an empty
     * bundle before dismissing.
     */
    private void onPressCloseButton() {
        if (isShowingProgressDialog()) {
            return;
        }
        invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        dismiss();
    }

    private void sendChangePasswordForUnprotectSMode(final String emailId, final char[] currentPassword,
                                                     final char[] newPassword) {
        // The progress dialog also blocks onBackPressed and onPressCloseButton until onComplete
        // dismisses it.
        showProgressDialog();

        String localeString = NXToyCommonPreferenceController.getInstance().getLocale();

        NXPSendResetPasswordForSUserRequest request = new NXPSendResetPasswordForSUserRequest(emailId, currentPassword, newPassword, localeString);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Runs for every outcome, so even on failure all three fields and both passed
                // arrays are wiped and the user must retype.
                dismissProgressDialog();
                changePasswordView.clearCurrentPasswordText();
                changePasswordView.clearPasswordText();
                changePasswordView.clearConfirmPasswordText();

                Arrays.fill(currentPassword, '\0');
                Arrays.fill(newPassword, '\0');

                int returnCode = result.errorCode;
                // Wrong current password goes under the current field, a reused password under the
                // confirm field, any other non-success code to an alert; in these cases the dialog
                // stays open. Only success returns the email and dismisses.
                if (returnCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()) {
                    changePasswordView.setCurrentPasswordErrorMessage(result.errorText);
                } else if (returnCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    changePasswordView.setConfirmPasswordErrorMessage(result.errorText);
                } else if (returnCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, returnCode);
                } else {
                    Bundle successBundle = new Bundle();
                    successBundle.putString("KEY_EMAIL_ID", emailId);
                    invokeResult(result.errorCode, result.errorText, successBundle);
                    dismiss();
                }
            }
        });
    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view;
        // The layout's root must be a NUIArenaChangePasswordView or this cast throws.
        changePasswordView = (NUIArenaChangePasswordView) inflater.inflate(R.layout.nxp_nexon_arena_change_password_view, container, false);
        changePasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                onBackPressed();
            }
        });
        changePasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                onPressCloseButton();
            }
        });
        changePasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                Context localizedContext = NUILocaleManager.localizedContext(applicationContext);

                // Checks run in order and only the first failure is shown: for example current
                // "abc" and a 7-character new password show the length message on the new field,
                // and the confirm field is not checked.
                if (changePasswordView.getCurrentPasswordLength() <= 0) {
                    changePasswordView.setCurrentPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_pw));
                } else if (changePasswordView.getPasswordLength() < 8) {
                    changePasswordView.setPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                } else if (changePasswordView.getConfirmPasswordLength() < 8) {
                    changePasswordView.setConfirmPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                } else {
                    Editable passwordEditable = changePasswordView.getPasswordTextEditable();
                    Editable confirmPasswordEditable = changePasswordView.getConfirmPasswordTextViewTextEditable();
                    Editable currentPasswordEditable = changePasswordView.getCurrentPasswordTextEditable();
                    // A null editable logs and returns with no message to the user.
                    if (passwordEditable == null || confirmPasswordEditable == null || currentPasswordEditable == null) {
                        ToyLog.e("EditText is null.");
                        return;
                    }
                    char[] convertedPasswordEditable = NXCharUtil.getChars(passwordEditable);
                    char[] convertedConfirmPasswordEditable = NXCharUtil.getChars(confirmPasswordEditable);
                    // On mismatch both arrays are zeroed at once; on match only the confirm copy
                    // is zeroed, because the new-password array is still needed for the request
                    // and is zeroed in onComplete.
                    if (!NXCharUtil.equals(convertedPasswordEditable, convertedConfirmPasswordEditable)) {
                        changePasswordView.setConfirmPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_passwords_do_not_match));
                        Arrays.fill(convertedPasswordEditable, '\0');
                        Arrays.fill(convertedConfirmPasswordEditable, '\0');
                    } else {
                        Arrays.fill(convertedConfirmPasswordEditable, '\0');
                        char[] convertedCurrentPasswordEditable = NXCharUtil.getChars(currentPasswordEditable);
                        // Missing email falls back to "" before trimming.
                        String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();
                        sendChangePasswordForUnprotectSMode(emailId, convertedCurrentPasswordEditable, convertedPasswordEditable);
                    }
                }
            }
        });
        changePasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                onBackPressed();
            }
        });
        // The reset button starts disabled.
        changePasswordView.setResetPasswordButtonEnabled(false);
        view = changePasswordView;
        return view;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // Reports cancel code 90201 with "user cancel"; it reaches the listener only if no result
        // was delivered earlier.
        invokeResult(90201, "user cancel", new Bundle());
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the request is pending, so the dialog cannot close mid-request.
        if (isShowingProgressDialog()) {
            return;
        }
        super.onBackPressed();
    }
}
