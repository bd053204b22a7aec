/*
 * Runs the password-reset step in which the user enters an emailed verification code and a new
 * password twice, then posts them to the server. newInstance stores the theme, a mode and the
 * email id in the arguments, and createView and the click handlers read them back. The reset
 * button validates the two fields and copies the password into a char array. It passes the array
 * to one of two request methods, picked by mode, whose callbacks wipe the array, clear the fields
 * and route each error code to a field message or an alert. Results reach the caller at most once,
 * through the listener given to setResultListener.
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
import kr.co.callalin.npaccount.auth.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.npaccount.auth.request.NXPVerifyArenaAccountForResetPasswordRequest;
import kr.co.callalin.npaccount.auth.request.NXPVerifyUnprotectNUserRequest;

public class NXPArenaResetPasswordDialog extends NPDialogBase {

    public final static String TAG = "NXPArenaResetPasswordDialog";

    /**
     * Argument key for the mode: 1 selects the reactivation title, no back button and the
     * unprotect request; any other value selects the plain reset flow.
     */
    private final static String KEY_PROTECT_MODE = "mode";

    /**
     * Set in createView and used by every request callback to clear fields and show per-field
     * errors.
     */
    private NUIArenaResetPasswordView resetPasswordView;
    /**
     * Receives one result and is then set to null by invokeResult.
     */
    private NPAuthListener resultListener;

    /**
     * Nulls the listener after delivering, so only the first result counts. For example, after a
     * success result any later call, such as the teardown one, finds the listener null and does
     * nothing.
     */
    private void invokeResult(int statusCode, String statusMessage, Bundle result) {
        if (resultListener != null) {
            resultListener.onResult(statusCode, statusMessage, result);
            resultListener = null;
        }
    }

    /**
     * The email id goes under "KEY_EMAIL_ID". The click handlers read it back with an empty-string
     * default and trim it, so a null id ends up as "".
     */
    public static NXPArenaResetPasswordDialog newInstance(Activity activity, int mode, String emailId) {
        NXPArenaResetPasswordDialog dialog = new NXPArenaResetPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putInt(KEY_PROTECT_MODE, mode);
        args.putString("KEY_EMAIL_ID", emailId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Does nothing while a request's progress dialog is shown, so the close result cannot go out
     * while a request is still waiting on its callback.
     */
    private void onPressCloseButton() {
        if(isShowingProgressDialog()) {
            return;
        }
        invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        dismiss();
    }

    /**
     * Asks the server to send a new code to the same email id. The dialog stays open whatever the
     * outcome.
     */
    private void resendVerificationCode(String emailId) {
        showProgressDialog();
        NXPSendVerificationCodeForArenaAccountResetPasswordRequest request = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(
                emailId, NXToyCommonPreferenceController.getInstance().getLocale());

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            dismissProgressDialog();
            String responseServerMessage = "";
            // An alert is shown either way: on failure it carries the server's error text, and on
            // success it carries the localized message that a code was sent.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                responseServerMessage = result.errorText;
            } else {
                responseServerMessage = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_auth_arena_send_verification_code_success);
            }
            // The old code is cleared even on failure, so the user must type a code again.
            resetPasswordView.clearCode();
            NUIArenaUtil.showErrorAlert(getActivity(), responseServerMessage, result.errorCode);
        });
    }

    /**
     * itemId is the trimmed email id, and password is the caller's array. This method owns the
     * array from here on and zeroes it when the response arrives.
     */
    private void sendVerificationCode(String code, String itemId, final char[] password) {
        showProgressDialog();

        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPVerifyArenaAccountForResetPasswordRequest request = new NXPVerifyArenaAccountForResetPasswordRequest(
                code, itemId, password, locale);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                // Zeroes the new password as soon as the response arrives, whatever the result.
                Arrays.fill(password, '\0');

                // All three inputs are emptied on every response, including errors, so the user
                // must re-enter the code and both passwords before retrying.
                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();

                // Code errors go under the code field. Password rejections go under the confirm
                // field, because the password field has just been cleared.
                if (result.errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
                        result.errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                    resetPasswordView.setVerificationCodeErrorMessage(result.errorText);
                } else if (result.errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode() ||
                        result.errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    resetPasswordView.setConfirmPasswordErrorMessage(result.errorText);
                } else if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_EMAIL_ID", itemId);
                    invokeResult(result.errorCode, result.errorText, bundle);
                    dismiss();
                } else {
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                }
            }
        });
    }

    /**
     * Mode 1 variant. Only the request type differs; the wiping, the clearing and the error
     * routing match sendVerificationCode.
     */
    private void sendVerificationCodeForUnprotectNUser(String code, String itemId, final char[] password) {
        showProgressDialog();

        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPVerifyUnprotectNUserRequest request = new NXPVerifyUnprotectNUserRequest(
                code, itemId, password, locale);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                Arrays.fill(password, '\0');

                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();

                if (result.errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
                        result.errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {
                    resetPasswordView.setVerificationCodeErrorMessage(result.errorText);
                } else if (result.errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode() ||
                        result.errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    resetPasswordView.setConfirmPasswordErrorMessage(result.errorText);
                } else if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_EMAIL_ID", itemId);
                    invokeResult(result.errorCode, result.errorText, bundle);
                    dismiss();
                } else {
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                }
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {

        final Context localizedContext = NUILocaleManager.localizedContext(applicationContext);

        // The inflated layout's root must be an NUIArenaResetPasswordView, or this cast throws.
        resetPasswordView = (NUIArenaResetPasswordView) inflater.inflate(R.layout.nxp_nexon_arena_reset_password_view, container, false);

        // mode 1: account reactivation, so the back button is hidden
        if (getArguments().getInt(KEY_PROTECT_MODE, 0) == 1) {
            resetPasswordView.setTitle(localizedContext.getString(R.string.npres_auth_arena_reactivation_required_title));
            resetPasswordView.setBackButtonVisibility(View.GONE);
        } else {
            resetPasswordView.setTitle(localizedContext.getString(R.string.npres_auth_arena_reset_password_title));
        }


        // Back and cancel both go through onBackPressed, so both are ignored while a request is
        // pending.
        resetPasswordView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        resetPasswordView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onPressCloseButton();
            }
        });

        resetPasswordView.setResetPasswordButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // Fields are checked in order and stop at the first failure. For example, a
                // 7-character password shows the length error on the password field, and the
                // confirm field is not checked.
                if (resetPasswordView.getPasswordLength() < 8) {
                    resetPasswordView.setPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                if (resetPasswordView.getConfirmPasswordLength() < 8) {
                    resetPasswordView.setConfirmPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                Editable passwordEditable = resetPasswordView.getPasswordTextEditable();
                Editable confirmPasswordEditable = resetPasswordView.getConfirmPasswordTextEditable();

                // If either editable is null, the click is only logged and nothing is sent.
                if (null == passwordEditable || null == confirmPasswordEditable) {
                    ToyLog.e("EditText is null.");
                    return;
                }

                // Each field is copied to a char array and cleared right away. The password
                // therefore never needs to become a String, and both fields are empty after any
                // click that gets this far.
                char[] password = NXCharUtil.getChars(passwordEditable);
                resetPasswordView.clearPasswordText();

                char[] confirmPassword = NXCharUtil.getChars(confirmPasswordEditable);
                resetPasswordView.clearConfirmPasswordText();

                // On a mismatch both copies are zeroed and nothing is sent. The user sees the
                // error with both fields already empty.
                if (NXCharUtil.equals(password, confirmPassword) == false) {
                    resetPasswordView.setConfirmPasswordErrorMessage(localizedContext.getString(R.string.npres_auth_arena_passwords_do_not_match));
                    Arrays.fill(password, '\0');
                    Arrays.fill(confirmPassword, '\0');
                    return;
                }

                String verificationCode = resetPasswordView.getCodeText();
                String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();

                // getInt without a default returns 0 when the key is absent, so a missing mode
                // takes the reset branch, as in the title check above.
                if (getArguments().getInt(KEY_PROTECT_MODE) == 1) {
                    sendVerificationCodeForUnprotectNUser(verificationCode, emailId, password);
                } else {
                    sendVerificationCode(verificationCode, emailId, password);
                }
                // wipe the confirmation from memory; the password is wiped once its request answers
                Arrays.fill(confirmPassword, '\0');
            }
        });

        resetPasswordView.setResendButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                String emailId = getArguments().getString("KEY_EMAIL_ID", "").trim();
                resendVerificationCode(emailId);
            }
        });

        resetPasswordView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        // The reset button starts disabled.
        resetPasswordView.setResetPasswordButtonEnabled(false);

        return resetPasswordView;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // Sends 90201 with "user cancel" if no result has been delivered yet; otherwise
        // invokeResult has already dropped the listener.
        invokeResult(90201, "user cancel", new Bundle());
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a request is pending, so the dialog cannot close before its
        // callback runs.
        if(isShowingProgressDialog()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Must be set before a result is produced. A listener set after a result was delivered will
     * not receive that result.
     */
    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

}
