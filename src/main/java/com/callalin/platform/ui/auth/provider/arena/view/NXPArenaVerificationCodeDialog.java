/*
 * Shows a view for entering the verification code sent to an arena sign-up email, and verifies or
 * resends that code over the network. newInstance stores the theme and email in the arguments, and
 * createView inflates the view and wires its close, verify, resend and cancel buttons. The verify
 * and resend paths read the email back from the arguments and post requests through the shared
 * postman. A progress dialog makes back and close do nothing while a request runs. Results go to
 * one NPAuthListener set through setResultListener, and invokeResult clears it after the first
 * call, so close, success and teardown report at most once.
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
import kr.co.callalin.npaccount.auth.request.NXPResendVerificationCodeForArenaAccountSignUpRequest;
import kr.co.callalin.npaccount.auth.request.NXPVerifyArenaAccountForSignUpRequest;

public class NXPArenaVerificationCodeDialog extends NPDialogBase
{
    public static final String TAG = NXPArenaVerificationCodeDialog.class.getSimpleName();
    private NUIArenaVerificationCodeView verifyCodeView;

    private NPAuthListener resultListener;
    /**
     * Delivers a result only if a listener is set, then drops the listener so any later close,
     * success or teardown report is ignored.
     */
    private void invokeResult(int errorCode, String errorMessage, Bundle response) {
        if (resultListener != null) {
            resultListener.onResult(errorCode, errorMessage, response);
            resultListener = null;
        }
    }

    public static NXPArenaVerificationCodeDialog newInstance(Activity activity, String userEmail) {
        NXPArenaVerificationCodeDialog dialog = new NXPArenaVerificationCodeDialog();
        Bundle args = new Bundle();
        // Puts the default theme for this activity under the "android:theme" key next to the email
        // that the button handlers read back.
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("KEY_EMAIL_ID", userEmail);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        verifyCodeView = (NUIArenaVerificationCodeView)inflater.inflate(R.layout.nxp_nexon_arena_verify_code_view, container, false);

        verifyCodeView.setCloseButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onClosePressed();
            }
        });

        verifyCodeView.setVerifyCodeButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // An empty code gets a localized inline error and sends no request.
                if (NXStringUtil.isNull(verifyCodeView.getVerificationCodeText())) {
                    Context context = NUILocaleManager.localizedContext(applicationContext);
                    verifyCodeView.setCodeErrorMessage(context.getString(R.string.npres_auth_arena_need_verification_code));
                    return;
                }

                Bundle bundle = getArguments();
                // Falls back to an empty string when the argument is missing, and trims it so
                // surrounding spaces are not sent.
                String email = bundle.getString("KEY_EMAIL_ID", "");
                onVerifyCode(verifyCodeView.getVerificationCodeText(), email.trim());
            }
        });

        verifyCodeView.setResendButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                Bundle bundle = getArguments();
                String email = bundle.getString("KEY_EMAIL_ID", "");
                resendVerificationCode(email.trim());
            }
        });

        // The verify button starts disabled. Nothing in this class enables it again.
        verifyCodeView.setVerifyButtonEnabled(false);

        verifyCodeView.setCancelButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        return verifyCodeView;
    }


    @Override
    protected void dispatchResultOnTeardown() {
        // Reports the fixed code 90201 with "user cancel". It has no effect if a close or a
        // successful verification already consumed the listener.
        invokeResult(90201, "user cancel", new Bundle());
    }

    @Override
    public void onBackPressed() {
        // While a request is in progress, back is ignored so the dialog cannot go away with a
        // callback still pending.
        if (isShowingProgressDialog()) {
            return;
        }

        super.onBackPressed();
    }

    private void onClosePressed() {
        if (isShowingProgressDialog()) {
            return;
        }

        // Reports NUIArena.CODE_CLOSE_CLICK before dismissing, so a later teardown report finds
        // the listener already cleared.
        invokeResult(NUIArena.CODE_CLOSE_CLICK, "user close", new Bundle());
        dismiss();
    }

    private void onVerifyCode(String verifyCode, final String emailId)
    {
        showProgressDialog();

        NXPVerifyArenaAccountForSignUpRequest request = new NXPVerifyArenaAccountForSignUpRequest(verifyCode, emailId);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                dismissProgressDialog();
                // The typed code is cleared after every outcome, including success.
                verifyCodeView.clearCode();
                int errorCode = nxToyResult.errorCode;
                // Wrong or invalid code errors are shown inline so the user can retry in place.
                // Any other failure opens an alert, and only success reports back and dismisses.
                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode()
                    || errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode())
                {
                    verifyCodeView.setCodeErrorMessage(nxToyResult.errorText);
                }
                else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NUIArenaUtil.showErrorAlert(getActivity(), nxToyResult.errorText, errorCode);
                }
                else {
                    // 인증 성공
                    Bundle response = new Bundle();
                    response.putString("KEY_EMAIL_ID", emailId);

                    // Success passes errorDetail as the message and returns the verified email
                    // under KEY_EMAIL_ID.
                    invokeResult(errorCode, nxToyResult.errorDetail, response);
                    dismiss();
                }
            }
        });
    }


    private void resendVerificationCode(String email)
    {
        showProgressDialog();

        // The stored locale is sent with the resend request.
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        NXPResendVerificationCodeForArenaAccountSignUpRequest request = new NXPResendVerificationCodeForArenaAccountSignUpRequest(email, locale);
        NXToyRequestPostman.getInstance().postRequest(request, (nxToyResult) -> {
            dismissProgressDialog();
            String message;
            if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                message = nxToyResult.errorText;
            }
            else {
                Context context = NUILocaleManager.localizedContext(applicationContext);
                message = context.getString(R.string.npres_auth_arena_send_verification_code_success);
            }

            verifyCodeView.clearCode();
            // An alert is shown on success as well as on failure, with the localized "sent" text
            // in the success case and the server's errorText otherwise.
            NUIArenaUtil.showErrorAlert(getActivity(), message, nxToyResult.errorCode);
        });
    }


    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }
}
