/*
 * Shows an ID and password form (NUINexonLoginView), keeps its login button enabled only while
 * both fields have text, and on submit posts a credential request whose outcome is reported once
 * through NXPProviderAuthenticationListener. newInstance puts an optional prefilled ID and a
 * sign-up flag in the arguments. createView reads both, and the flag also selects which request
 * signIn posts. Sign-up and ID or password search are forwarded to NXPNexonComEventDelegate, and a
 * completed simple sign-up feeds its ID and decoded password straight into signIn. The password
 * travels as a char array taken from the field, which is then cleared, and the array is
 * zero-filled once the attempt ends. Teardown without an earlier result reports a user-cancel
 * error.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.kr.NXPNexonComEventDelegate;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.Arrays;

import kr.co.callalin.npaccount.auth.request.NXPValidateNXLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * <p>아이디로 로그인하기 위한 Dialog</p>
 */
public class NXPNXComSignInDialog extends NPDialogBase {

    private NXPNexonComEventDelegate eventHandler;
    private NUINexonLoginView nexonLoginView;
    /**
     * Read from the arguments in createView, defaulting to true. It decides whether the sign-up
     * button is shown and whether signIn posts NXPValidateNXLoginRequest or
     * NXToyGetNexonSNByNXKLoginRequest.
     */
    private boolean supportSignUp;

    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    public static final String KEY_SUPPORT_SIGN_UP = "key_support_nexon_sign_up";
    private NXPProviderAuthenticationListener resultListener;

    public static final String TAG = "NXPNXComSignInDialog";

    public NXPNXComSignInDialog() {
        super();
    }

    /**
     * One-shot dispatch: the field is cleared before the listener is called, so only the first
     * success or failure reaches it. Later dispatches, including teardown's cancel, find null and
     * return.
     */
    private void dispatchSuccess(@NonNull final NXPProviderAuthenticationInfo info) {
        final NXPProviderAuthenticationListener listener = resultListener;
        if (listener == null) {
            return;
        }
        resultListener = null;
        listener.onSuccess(info);
    }

    private void dispatchFailure(@NonNull final NXPAuthError error) {
        final NXPProviderAuthenticationListener listener = resultListener;
        if (listener == null) {
            return;
        }
        resultListener = null;
        listener.onFailure(error);
    }

    /**
     * After any success or failure, resultListener is already null, so this "user cancel" error
     * (code 90201) reaches the listener only when the dialog ends without a result.
     */
    @Override
    protected void dispatchResultOnTeardown() {
        dispatchFailure(new NXPAuthError(90201, "user cancel", "user cancel"));
    }

    /**
     * <p>newInstance() 함수를 통해 인스턴스를 생성 할 것을 권장합니다..</p>
     *
     * @see NXPNXComSignInDialog#newInstance(Activity, String, boolean)
     */
    public static NXPNXComSignInDialog newInstance(@NonNull final Activity activity,
                                                   final String nexonId,
                                                   final boolean isSupportNexonSignUp) {
        NXPNXComSignInDialog dialog = new NXPNXComSignInDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_NEXON_ACCOUNT_ID, nexonId);
        args.putBoolean(KEY_SUPPORT_SIGN_UP, isSupportNexonSignUp);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        nexonLoginView = (NUINexonLoginView) inflater.inflate(
                R.layout.nxp_nexon_login_view, container, false);
        // This localized context supplies every user-visible string the form sets.
        Context ctx = NUILocaleManager.localizedContext(applicationContext);

        nexonLoginView.setIdEditHint(ctx.getString(R.string.nplogin_id_hint));
        nexonLoginView.setIdTextChangeListener((s, start, before, count) ->
                NXPNXComSignInDialog.this.onChangeIdText(s));

        nexonLoginView.setPasswordEditHint(ctx.getString(R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener(((s, start, before, count) -> {
            NXPNXComSignInDialog.this.onChangePasswordText(s);
        }));

        // The default is an empty string, and only a non-blank ID is placed in the field, so a
        // missing or whitespace-only argument leaves it empty.
        String nexonAccount = getArguments().getString(KEY_NEXON_ACCOUNT_ID, "");
        if (NXStringUtil.isNotBlank(nexonAccount)) {
            nexonLoginView.setIdText(nexonAccount);
        }

        nexonLoginView.setLoginButton(
                ctx.getString(R.string.nplogin_login),
                v -> NXPNXComSignInDialog.this.onClickSignInButton(v)
        );
        supportSignUp = getArguments().getBoolean(KEY_SUPPORT_SIGN_UP, true);
        if (supportSignUp) {
            nexonLoginView.setSignUpButton(
                    ctx.getString(R.string.nxjoin_description),
                    v -> NXPNXComSignInDialog.this.onClickSignUpButton(v)
            );
        } else {
            nexonLoginView.setSignUpVisibility(View.GONE);
        }
        nexonLoginView.setSearchIdButton(
                ctx.getString(R.string.nplogin_searchid_btn),
                v -> NXPNXComSignInDialog.this.onClickSearchIdButton(v)
        );
        nexonLoginView.setSearchPwButton(
                ctx.getString(R.string.nplogin_searchpw_btn),
                v -> NXPNXComSignInDialog.this.onClickSearchPasswordButton(v)
        );

        nexonLoginView.setOnCloseButtonClickListener(v -> NXPNXComSignInDialog.this.onClickCloseButton(v));
        // The button starts disabled. The two text listeners enable it only while both the ID and
        // password fields are non-empty.
        nexonLoginView.setLoginButtonEnabled(false);

        return nexonLoginView;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog is showing, and so is the close button because
        // it calls this method. A sign-in request in flight therefore cannot be interrupted.
        if (isShowingProgressDialog()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Both fields are blanked before the base dismiss so that the form does not keep the typed
        // ID or password.
        if (nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }
        super.dismiss();
    }

    /**
     * <p>NXPNexonComEventDelegate을 설정합니다.</p>
     *
     * @see NXPNexonComEventDelegate
     */
    public void setEventHandler(final NXPNexonComEventDelegate eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setResultListener(final NXPProviderAuthenticationListener resultListener) {
        this.resultListener = resultListener;
    }
    
    /**
     * Emptying the ID always disables the button. Otherwise the password field decides: an ID with
     * an empty password stays disabled, and an ID with any password enables the button.
     */
    private void onChangeIdText(CharSequence text) {
        if (text.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
            return;
        }

        boolean enabled = !nexonLoginView.getPasswordText().isEmpty();
        nexonLoginView.setLoginButtonEnabled(enabled);
    }

    private void onChangePasswordText(CharSequence text) {
        // Any edit to the password clears the previous sign-in error message before the button
        // state is recomputed.
        nexonLoginView.setErrorMessage("");
        if (text.length() == 0) {
            nexonLoginView.setLoginButtonEnabled(false);
            return;
        }

        boolean enabled = !nexonLoginView.getIdText().isEmpty();
        nexonLoginView.setLoginButtonEnabled(enabled);
    }

    private void onClickCloseButton(View v) {
        onBackPressed();
    }

    private void onClickSearchIdButton(View v) {
        if (eventHandler != null) {
            eventHandler.onSearchID(getActivity());
        }
    }

    private void onClickSearchPasswordButton(View v) {
        if (eventHandler != null) {
            eventHandler.onSearchPassword(getActivity());
        }
    }

    private void onClickSignInButton(View v) {
        Context ctx;
        // The network check comes first. When offline, only a toast is shown, and the fields and
        // button are left as they are.
        if (!NXPDevice.isAvailableNetwork(applicationContext)) {
            ctx = NUILocaleManager.localizedContext(applicationContext);
            NUIToastUtil.show(getActivity(), ctx.getString(R.string.npres_check_network), Toast.LENGTH_SHORT);
            return;
        }
        // Runs while the fields still hold the entered values, before the password is cleared
        // below.
        NUILoginUtil.saveAccountInfoToAutofillService(getActivity());

        nexonLoginView.hideKeyboard();

        final String nexonId = nexonLoginView.getIdText().trim();
        final Editable passwordEditable = nexonLoginView.getPasswordTextEditable();
        if (passwordEditable == null) {
            ToyLog.e("EditText is null.");
            return;
        }
        // The password is copied into a char array and the field is cleared at once. From here on,
        // only this array carries the password, and signIn or its callbacks zero-fill it.
        final char[] password = NXCharUtil.getChars(passwordEditable);
        nexonLoginView.clearPasswordText();

        nexonLoginView.setErrorMessage("");

        signIn(nexonId, password);
    }
    
    private void onClickSignUpButton(View v) {
        if (eventHandler == null) {
            ToyLog.d("portal.example sign up button eventHandler is null");
            return;
        }

        // NXPService chooses between two sign-up flows: a simple sign-up that logs in directly, or
        // the regular one that only prefills the ID.
        if (NXPService.INSTANCE.useKrpcSimpleSignUp()) {
            eventHandler.onSimpleSignUp(getActivity(), (errorCode, errorMessage, extras) -> {
                // On failure an alert is shown. InvalidSignUpCredentials gets the login-retry
                // text, and any other code gets the generic retry text with the code appended, so
                // code 7 shows the message followed by " (7)".
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String message;
                    if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
                        message = NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_login_retry_message);
                    } else {
                        message = NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_common_error_retry_message) + " (" + errorCode + ")";
                    }

                    NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
                    dialog.setMessage(message);
                    dialog.setPositiveButton(NUILocaleManager.localizedContext(
                                    applicationContext).getString(R.string.confirm),
                            null
                    );
                    dialog.show();
                    return;
                }

                // On success, the ID and base64-encoded password from extras are decoded into a
                // char array and passed to signIn without going through the form. A missing ID
                // becomes "", which signIn rejects with the need-ID message.
                String nexonId = extras.getString("key_nexon_id", "");
                String base64EncodedPassword = extras.getString("base64EncodedPassword", "");

                signIn(nexonId, NXCharUtil.toCharArray(NXByteUtil.base64Decode(base64EncodedPassword)));
            });
            return;
        }

        // Regular sign-up only writes the returned ID into the field, or "" when extras is null.
        // The user still has to type the password and press login.
        eventHandler.onSignUpNXCom(getActivity(), (errorCode, errorMessage, extras) -> {
            if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                String nexonId = "";
                if (extras != null) {
                    nexonId = extras.getString(KEY_NEXON_ACCOUNT_ID, "");
                }

                NXPNXComSignInDialog.this.nexonLoginView.setIdText(nexonId);
            }
        });
    }

    /**
     * Validates the inputs before any request is made. A blank ID shows the need-ID message and
     * zero-fills the password. A null or empty password shows the need-password message. Neither
     * case shows progress or dispatches a result.
     */
    private void signIn(final String nexonId, final char[] password) {
        Context ctx = NUILocaleManager.localizedContext(applicationContext);

        if (NXStringUtil.isNullOrBlank(nexonId)) {
            nexonLoginView.setErrorMessage(ctx.getString(R.string.nplogin_need_id));
            if (NXCharUtil.isNotEmpty(password)) {
                Arrays.fill(password, '\0');
            }
            return;
        } else if (NXCharUtil.isNullOrEmpty(password)) {
            nexonLoginView.setErrorMessage(ctx.getString(R.string.nplogin_need_pw));
            return;
        }

        showProgressDialog();

        // The ID doubles as the email only when it is a valid email address; otherwise email is
        // null. Either way it is carried into NXPProviderAuthenticationInfo.
        final String email = NXStringUtil.isValidEmail(nexonId) ? nexonId : null;

        // Runs when the request completes: it hides progress and routes any non-success code to
        // handleSignInError. On success it builds the info from login type, ID, password array and
        // email, dispatches it, zero-fills the array and dismisses.
        NXToyRequestListener requestListener = result -> {
            dismissProgressDialog();

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                handleSignInError(result, nexonId, email, password);
                return;
            }

            NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNXCom.getValue(),
                    nexonId,
                    password,
                    email);
            // Dispatching before dismiss clears resultListener, so the teardown cancel that
            // follows is dropped.
            dispatchSuccess(info);
            Arrays.fill(password, '\0');
            dismiss();
        };

        // The sign-up flag picks the request. Both requests receive the same ID and password array
        // and report to the same listener.
        if (supportSignUp) {
            NXPValidateNXLoginRequest request = new NXPValidateNXLoginRequest(nexonId, password);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
            return;
        }
        NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(nexonId, password, "");
        NXToyRequestPostman.getInstance().postRequest(request, requestListener);
    }

    /**
     * A NeedTurnstileVerification code ends the dialog with a failure. Any other error is shown
     * inline and the dialog stays open for another attempt. In both cases the array is zero-filled
     * afterwards.
     */
    private void handleSignInError(NXToyResult result, String nexonId, String email, char[] password) {
        if (result.errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
            handleTurnstileVerificationError(result, nexonId, email, password);
        } else {
            nexonLoginView.setErrorMessage(result.errorText);
        }

        Arrays.fill(password, '\0');
    }

    /**
     * The failure carries the server's code, text and detail together with the entered credentials
     * in NXPProviderAuthenticationInfo. It is dispatched before dismiss so that teardown does not
     * replace it with a user-cancel error.
     */
    private void handleTurnstileVerificationError(NXToyResult result, String nexonId, String email, char[] password) {
        NXToyResult nexonSNResult = result;

        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeNXCom.getValue(),
                nexonId,
                password,
                email);

        dispatchFailure(new NXPAuthError(
                nexonSNResult.errorCode,
                nexonSNResult.errorText,
                nexonSNResult.errorDetail,
                info));
        dismiss();
    }
}
