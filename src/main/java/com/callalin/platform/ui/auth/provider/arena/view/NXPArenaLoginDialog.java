/*
 * Shows an id/password login form and hands the id and a SHA-512 hash of the password to a
 * one-shot listener with the SUCCESS code; the dialog sends no login request itself. The last used
 * id is kept in private shared preferences: onLogin writes it and createView reads it back into
 * the field. Sign-up either runs the in-app simple sign-up, whose decoded email and hashed
 * password go through the same onLogin, or opens a web dialog. Forgot-password opens a send-code
 * dialog whose success fills in the id field. On teardown a cancel result carrying a JSON-encoded
 * NXToyResult is sent unless a result was already delivered.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.arena.NUIArena;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;

public class NXPArenaLoginDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaLoginDialog";
    /**
     * Preference file and key that hold the last id entered, so the form is prefilled next time.
     */
    private static final String ARENA_ACCOUNT_ID_SHARED_KEY = "nxarenaid";
    private static final String ARENA_SHARED_PREFERENCE_NAME = "nxarenainfo";
    
    private NPAuthListener resultListener;
    private NUIArenaLoginView loginView;
    
    public static NXPArenaLoginDialog newInstance(Activity activity) {
        NXPArenaLoginDialog dialog = new NXPArenaLoginDialog();
        
        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(arguments);
        
        return dialog;
    }
    
    public void setResultListener(NPAuthListener _resultListener) {
        resultListener = _resultListener;
    }
    
    /**
     * Clearing the listener after one call keeps a later teardown cancel from following a success.
     */
    private void invokeResult(int resultCode, String resultString, Bundle resultBundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultString, resultBundle);
            resultListener = null;
        }
    }
    
    /**
     * Strings are resolved through the locale manager's context, so they follow the app's chosen
     * locale rather than only the system one.
     */
    private String getLocalizedString(@StringRes int id) {
        return NUILocaleManager.localizedContext(applicationContext).getString(id);
    }
    
    private SharedPreferences getArenaSharedPreference() {
        return applicationContext.getSharedPreferences(ARENA_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * apply() writes the id asynchronously; the result bundle carries the id and the
     * already-hashed password, and dismiss then wipes both fields.
     */
    private void onLogin(String id, String password) {
        getArenaSharedPreference().edit().putString(ARENA_ACCOUNT_ID_SHARED_KEY, id).apply();
        
        Bundle resultBundle = new Bundle();
        resultBundle.putString("KEY_EMAIL_ID", id);
        resultBundle.putString("KEY_PASSWORD", password);
        invokeResult(NXToyErrorCode.SUCCESS.getCode(), "success", resultBundle);
        dismiss();
    }
    
    private void showForgotPasswordView() {
        // The progress dialog stays up while the send-code dialog is open, which also makes this
        // dialog ignore back presses until that dialog reports back.
        showProgressDialog();
        
        Activity activity = getActivity();
        NXPArenaSendCodeDialog dialog = NXPArenaSendCodeDialog.newInstance(activity);
        dialog.setResultListener((resultCode, resultString, resultBundle) -> {
            dismissProgressDialog();
            // A close in the send-code dialog backs out of this dialog too; success with a bundle
            // prefills the returned email, "" if absent; any other code just removes the progress
            // dialog.
            if (resultCode == NUIArena.CODE_CLOSE_CLICK) {
                onBackPressed();
            } else if (resultCode == NXToyErrorCode.SUCCESS.getCode() && resultBundle != null) {
                String id = resultBundle.getString("KEY_EMAIL_ID", "");
                loginView.setIdText(id);
            }
        });
        dialog.showDialog(activity, "NXPArenaSendCodeDialog");
    }
    
    private void showSignUpView() {
        Activity activity = getActivity();
        // A service flag picks in-app sign-up over the web page.
        if (NXPService.INSTANCE.useArenaSimpleSignUp()) {
            showSimpleSignUpDialog(activity);
        } else {
            String urlString = NUIArenaUtil.getSignUpURL();
            
            // No listener is attached to the web dialog, so a web sign-up does not reach this
            // dialog's result listener.
            NXPArenaWebDialog dialog = NXPArenaWebDialog.newInstance(activity, urlString);
            dialog.showDialog(activity, "NXPArenaWebDialog");
        }
    }
    
    private void showSimpleSignUpDialog(final @NonNull Activity activity) {
        NUIInSign inSign = new NUIInSign();
        inSign.showSimpleSignUpPage(activity, new NUIInSign.SimpleSignUpCallback() {
            @Override
            public void onSuccess(@NonNull String resultEmailBase64, @NonNull String resultPasswordBase64) {
                // Both values arrive base64-encoded; the password bytes are hashed the same way as
                // the login path, so the listener always gets a SHA-512 string, and the raw bytes
                // are zeroed right after.
                String id = NXStringUtil.base64DecodeStr(resultEmailBase64);
                
                byte[] tmpByte = NXByteUtil.base64Decode(resultPasswordBase64);
                String password = NXCrypto.sha512(tmpByte);
                // tmpByte Array는 0으로 덮어씌우기
                Arrays.fill(tmpByte, (byte) 0);
                
                onLogin(id, password);
            }
            
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                
                Context localizedContext = NUILocaleManager.localizedContext(applicationContext);
                String message;
                // Invalid credentials get the retry-login message; any other code gets the generic
                // retry message with the code appended, e.g. errorCode 42 gives "<message> (42)".
                // The login dialog stays open in both cases.
                if (errorCode == AuthErrorCode.InvalidSignUpCredentials.value) {
                    message = localizedContext.getString(R.string.npres_login_retry_message);
                } else {
                    message = localizedContext.getString(R.string.npres_common_error_retry_message) + " " + "(" + errorCode + ")";
                }
                NUIAlertDialog nexonAlertDialog = new NUIAlertDialog(activity);
                nexonAlertDialog.setMessage(message);
                nexonAlertDialog.setPositiveButton(localizedContext.getString(R.string.confirm), null);
                nexonAlertDialog.show();
            }
        });
    }
    
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Login View(id/password input screen) 띄우기
        View view;
        loginView = (NUIArenaLoginView) inflater.inflate(R.layout.nxp_nexon_arena_login_view, container, false);
        // Prefills the last stored id, or an empty field on first use.
        String idText = getArenaSharedPreference().getString(ARENA_ACCOUNT_ID_SHARED_KEY, "");
        loginView.setIdText(idText);
        loginView.setLoginButtonListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                // Without a network the user only sees a toast; the fields are left as typed and
                // nothing is reported.
                loginView.hideKeyboard();
                if (!NXPDevice.isAvailableNetwork(applicationContext)) {
                    NUIToastUtil.show(getActivity(), getLocalizedString(R.string.npres_check_network), Toast.LENGTH_SHORT);
                } else {
                    // Autofill saving is asked for before the fields are read and cleared.
                    NUILoginUtil.saveAccountInfoToAutofillService(getActivity());
                    
                    // The id is trimmed but the password is used exactly as typed.
                    String id = loginView.getIdText().trim();
                    Editable passwordEditable = loginView.getPasswordTextEditable();
                    
                    if (passwordEditable == null) {
                        ToyLog.e("EditText is null.");
                        return;
                    }
                    
                    char[] tmpPass = NXCharUtil.getChars(passwordEditable);
                    // The password field is cleared as soon as its chars are copied.
                    loginView.clearPasswordText();
                    
                    // char Array에서 byte Array로 변환
                    byte[] tmpPassByte = NXByteUtil.charArrayToBytes(tmpPass);
                    // byte Array를 이용해서 SHA 512 인코딩
                    String encodedPassword = NXCrypto.sha512(tmpPassByte);
                    // tmpPassByte Array는 0으로 덮어씌우기
                    Arrays.fill(tmpPassByte, (byte) 0);
                    
                    // Hands the id and the hash to the listener and closes.
                    onLogin(id, encodedPassword);
                }
            }
        });
        loginView.setCreateAccountButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {
                showSignUpView();
            }
        });
        loginView.setForgotPasswordButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {
                showForgotPasswordView();
            }
        });
        loginView.setCloseButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {
                onBackPressed();
            }
        });
        loginView.setBackButtonListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View view) {
                onBackPressed();
            }
        });
        // The login button starts disabled.
        loginView.setLoginButtonEnabled(false);
        view = loginView;
        return view;
    }
    
    @Override
    public void dismiss() {
        if (loginView != null) {
            loginView.setIdText("");
            loginView.clearPasswordText();
            loginView = null;
        }
        super.dismiss();
    }
    
    @Override
    protected void dispatchResultOnTeardown() {
        String errorText = "user cancel";
        Bundle resultBundle = new Bundle();
        // The cancel result is also serialized as an NXToyResult tagged with the LoginWithNXArena
        // request tag under "toyresult", with the same text used as both error and message.
        resultBundle.putString("toyresult", NXJsonUtil.toJsonString(new NXToyResult(90201, errorText, errorText, NXToyRequestTag.LoginWithNXArena.getValue())));
        invokeResult(90201, errorText, resultBundle);
    }
    
    @Override
    public void onBackPressed() {
        // Back is swallowed while the progress dialog shows, including the whole time the
        // forgot-password dialog is open.
        if (isShowingProgressDialog()) {
            return;
        }
        super.onBackPressed();
    }
}
