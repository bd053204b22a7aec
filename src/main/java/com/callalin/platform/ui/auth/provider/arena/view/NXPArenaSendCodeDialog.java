/*
 * Runs the first step of a password reset: the user enters an email id, the id is checked locally
 * for email format, and the server is asked to send a verification code to it. On success the
 * dialog opens NXPArenaResetPasswordDialog in mode 0 for that id. It keeps its own progress dialog
 * up until that dialog reports back, then forwards a success to its own listener or turns a close
 * into its own close. Results go out at most once, because invokeResult drops the listener after
 * use.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.NUIArena;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;

public class NXPArenaSendCodeDialog extends NPDialogBase {

    public final static String TAG = "NXPArenaSendCodeDialog";

    /**
     * Set in createView and used by the request callback to show id errors.
     */
    private NUIArenaSendCodeView sendCodeView;
    private NPAuthListener resultListener;

    private void invokeResult(int statusCode, String statusMessage, Bundle result) {
        if (resultListener != null) {
            resultListener.onResult(statusCode, statusMessage, result);
            resultListener = null;
        }
    }

    /**
     * No mode or id is stored here; the id comes from the text field at click time.
     */
    public static NXPArenaSendCodeDialog newInstance(Activity activity) {
        NXPArenaSendCodeDialog dialog = new NXPArenaSendCodeDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);

        return dialog;
    }

    private void onPressCloseButton() {
        if (isShowingProgressDialog()) {
            return;
        }
        invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        dismiss();
    }

    /**
     * id is the trimmed text that passed the email check.
     */
    private void sendVerificationCode(String id) {
        showProgressDialog();

        NXPSendVerificationCodeForArenaAccountResetPasswordRequest request = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(
                id, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();
                // Id format and availability errors are shown under the id field. A success moves
                // on to the reset step, and any other code shows an alert with the dialog still
                // open.
                if (result.errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode() || result.errorCode == NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode()) {
                    sendCodeView.setIdErrorMessage(result.errorText);
                } else if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    showResetPasswordView(id);
                } else {
                    NUIArenaUtil.showErrorAlert(getActivity(), result.errorText, result.errorCode);
                }
            }
        });

    }

    /**
     * The progress dialog shown here stays up while the reset dialog is open, so this dialog's
     * back and close are ignored until the reset dialog reports.
     */
    private void showResetPasswordView(String id) {
        showProgressDialog();

        NXPArenaResetPasswordDialog dialog = NXPArenaResetPasswordDialog.newInstance(getActivity(), 0, id);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int code, @NonNull String message, Bundle bundle) {
                dismissProgressDialog();

                // 90204 makes the listener return without doing anything. A success or close code
                // is handled below, and any other code only dismisses the progress dialog.
                if (code == 90204) {
                    return;
                } else if (code == NUIArena.CODE_CLOSE_CLICK) {
                    // A close in the reset dialog closes this one too, after the progress dialog
                    // is gone so that onPressCloseButton is not blocked.
                    onPressCloseButton();
                } else if (code == NXToyErrorCode.SUCCESS.getCode()) {
                    // The reset dialog's success, with its email bundle, is passed on unchanged
                    // before this dialog backs out.
                    invokeResult(code, message, bundle);
                    onBackPressed();
                }
            }
        });
        dialog.showDialog(getActivity(), NXPArenaResetPasswordDialog.TAG);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        sendCodeView = (NUIArenaSendCodeView) inflater.inflate(R.layout.nxp_nexon_arena_send_code_view, container, false);

        sendCodeView.setBackButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        sendCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onPressCloseButton();
            }
        });

        sendCodeView.setSendCodeButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // An id that fails the email check shows the need-id message and sends nothing.
                // The check uses the untrimmed text, but the request uses the trimmed text.
                if (NXStringUtil.isValidEmail(sendCodeView.getIdText()) == false) {
                    Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                    sendCodeView.setIdErrorMessage(localizedContext.getString(R.string.npres_auth_arena_need_id));
                    return;
                }
                sendVerificationCode(sendCodeView.getIdText().trim());
            }
        });

        // The send-code button starts disabled.
        sendCodeView.setSendVerificationCodeButtonEnabled(false);

        sendCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        return sendCodeView;
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // Sends 90204 with "user cancel" only if no result has been delivered yet.
        invokeResult(90204, "user cancel", new Bundle());
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a request or the reset dialog is pending.
        if (isShowingProgressDialog()) {
            return;
        }
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

}
