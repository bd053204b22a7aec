/*
 * Opens an identity-verification web page in a dialog and reports the outcome to a single
 * success/fail callback pair. showPage stores the target, state and web token, builds the InSign
 * URL from them and from the service ID, country, locale and platform code, then shows the dialog
 * once session cookies are removed. Results come from two places: the JavaScript interface
 * (onSuccess/onFail) and the dialog's close listener. Every result goes through a dispatch method
 * that, on the UI thread, takes the callback, clears both callbacks, dismisses the dialog and then
 * invokes it. Clearing first makes a second result a no-op and lets showPage start again.
 */
package com.callalin.platform.ui.auth.iiv;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

public class NUIInsignIdentityVerification {
    /**
     * dispatchCloseResult replaces this code with AuthErrorCode.UserCancel and a localized cancel
     * message.
     */
    private static final int NUI_INSIGN_IIV_USER_CANCEL_ERROR = 113824;

    @FunctionalInterface
    public interface SuccessCallback {
        void onSuccess(@NonNull String encryptedTransactionId);
    }

    @FunctionalInterface
    public interface FailCallback {
        void onClose(NUIError nuiError);
    }

    /**
     * The value is sent as the "target" query parameter of the verification URL.
     */
    public enum Target {
        SELF("self"),
        PARENT("parent");

        private final String target;

        public String getValue() {
            return target;
        }

        Target(String target) {
            this.target = target;
        }
    }

    private NUIWebDialog insignIdentityVerificationDialog;

    private NUIInsignIdentityVerification.Target target;
    private String state;
    private String webToken;
    private Context localizedContext;
    private SuccessCallback successCallback;
    private FailCallback failCallback;

    /**
     * Reads the target, state and webToken fields, so they must be assigned first, as showPage
     * does. Uri.Builder percent-encodes each query value. The URL has the form InSign server +
     * /verification/identity?gid=…&type=ingame-mobile&country=…&locale=…&target=…&platform=…&state=…&web_token=….
     */
    private Uri createInsignIdentityVerificationURL(@NonNull Context context) {
        // 서비스 ID 설정
        String serviceID = NXPApplicationConfigManager.getInstance().getServiceId();

        // Country 설정
        String country = NXToyCommonPreferenceController.getInstance().getCountry();

        // 로케일 설정
        String locale = NXPDevice.getLocale().getLocaleCode();

        // 플랫폼 설정
        String platform = getPlatformCode();

        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign)).buildUpon()
                .appendPath("verification")
                .appendPath("identity")
                .appendQueryParameter("gid", serviceID)
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("target", target.getValue())
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("state", state)
                .appendQueryParameter("web_token", webToken)
                .build();
    }

    private String getPlatformCode() {
        NXPAuthenticationEnvironment authenticationEnvironment = NXPService.INSTANCE.getAuthenticationEnvironment();
        // Only the KRPC, JPPC and ARENA environments have codes; any other environment sends an
        // empty platform parameter.
        switch (authenticationEnvironment) {
            case KRPC:
                return "krpc";
            case JPPC:
                return "jppc";
            case ARENA:
                return "arena";
            default:
                return "";
        }
    }

    /**
     * The stored callbacks serve as the in-progress flag: showPage sets them and releaseCallback
     * clears them.
     */
    private boolean isInsignIdentityVerificationRunning() {
        return successCallback != null || failCallback != null;
    }

    private void dismissDialog() {
        NUIDialogBase dialog = this.insignIdentityVerificationDialog;
        // The field is cleared before dismissing, so any dispatch that runs afterwards finds no
        // dialog and does nothing more.
        this.insignIdentityVerificationDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void dispatchCloseResult(int errorCode, String errorDetailMessage, String errorMessage) {
        // Results can arrive through the JavaScript bridge, so the work is posted to the UI thread
        // before the dialog is touched.
        NXActivityUtil.runOnUiThread(() -> {
            FailCallback callback = this.failCallback;
            // The callback is read and released before the dialog is dismissed, so a close
            // listener fired by the dismissal finds no callback and the caller gets exactly one
            // result.
            this.releaseCallback();
            this.dismissDialog();

            if (callback != null) {
                int errorCodeRef = errorCode;
                String errorMessageRef = errorMessage;
                // For example, a failure with code 113824 and message "x" reaches the caller as
                // UserCancel with the localized npres_logincancel text. The page's detail message
                // is kept unchanged.
                if (errorCode == NUI_INSIGN_IIV_USER_CANCEL_ERROR) {
                    errorCodeRef = AuthErrorCode.UserCancel.value;
                    errorMessageRef = localizedContext.getString(R.string.npres_logincancel);
                }
                callback.onClose(new NUIError(errorCodeRef, errorMessageRef, errorDetailMessage));
            }
        });
    }

    private void dispatchSuccessResult(@NonNull String encryptedTransactionId) {
        NXActivityUtil.runOnUiThread(() -> {
            // Uses the same release-then-dismiss order as dispatchCloseResult, so a later close
            // event reports nothing.
            SuccessCallback callback = this.successCallback;
            this.releaseCallback();
            this.dismissDialog();
            if (callback != null) {
                callback.onSuccess(encryptedTransactionId);
            }
        });
    }

    private void releaseCallback() {
        successCallback = null;
        failCallback = null;
    }

    private void showWeb(@NonNull Activity context, @NonNull Uri uri) {
        NUIWebInfo webInfo = new NUIWebInfo(uri.toString());
        // Without a title bar or back button, the page ends only through the JavaScript interface
        // or the dialog's close listener.
        webInfo.setHasTitleBar(false);
        webInfo.setBackButtonHidden(true);

        insignIdentityVerificationDialog = NUIWebDialog.newInstance(context, webInfo, true);

        // The message is resolved once and used as both the detail text and the message of the
        // cancel error.
        String loginCancelMessage = localizedContext.getString(R.string.npres_logincancel);
        insignIdentityVerificationDialog.setCloseListener((text, code) -> {
            // Closing the dialog reports a cancel with UserCancel directly, so the 113824 rewrite
            // does not apply here. The listener must return a value, so it returns null.
            dispatchCloseResult(AuthErrorCode.UserCancel.value, loginCancelMessage, loginCancelMessage);
            return null;
        });

        // The bridge receives the dialog and the shared interfaceCallback, which forwards to the
        // dispatch methods.
        insignIdentityVerificationDialog.addJavascriptInterface(new NUIInsignIdentityVerificationInterface(context, insignIdentityVerificationDialog, interfaceCallback));
        // 인증 화면 표시 전에 session cookie 제거
        CookieManager.getInstance().removeSessionCookies(value ->
                insignIdentityVerificationDialog.showDialog(context, "NUIWebDialog"));
    }

    /**
     * One instance is shared across runs and does nothing but route bridge results into the
     * dispatch methods.
     */
    private final NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback interfaceCallback = new NUIInsignIdentityVerificationInterface.InsignIdentityVerificationInterfaceCallback() {
        @Override
        public void onFail(int errorCode, String errorDetailMessage, String errorMessage) {
            dispatchCloseResult(errorCode, errorDetailMessage, errorMessage);
        }

        @Override
        public void onSuccess(String encryptedTransactionId) {
            dispatchSuccessResult(encryptedTransactionId);
        }
    };

    /**
     * Returns silently while a run is in progress, so the callbacks passed to a second call are
     * never invoked.
     */
    public void showPage(@NonNull Activity context, @NonNull Target target, @NonNull String state, @NonNull String webToken, @NonNull SuccessCallback successCallback, @NonNull FailCallback failCallback) {
        if (isInsignIdentityVerificationRunning()) {
            return;
        }

        // Localized strings for error messages come from the application context, so they do not
        // depend on the Activity's lifetime.
        this.localizedContext = NUILocaleManager.localizedContext(context.getApplicationContext());
        this.successCallback = successCallback;
        this.failCallback = failCallback;

        this.target = target;
        this.state = state;
        this.webToken = webToken;

        showWeb(context, createInsignIdentityVerificationURL(context));
    }
}
