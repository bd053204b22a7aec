/*
 * Builds InSign URLs and runs a simple sign-up web page in a dialog with a single result callback.
 * showSimpleSignUpPage refuses to start while a callback is held, builds the sign-up URL and maps
 * three custom schemes to actions. The success scheme carries id and pw, the failure scheme
 * carries code and message, and the close scheme only dismisses. The dialog's close listener
 * reports onClose. Each dispatch clears the callback before invoking it, so once success or
 * failure is reported a later close finds nothing to report. The static createInSignSSOUrlString
 * is independent of this state.
 */
package com.callalin.platform.ui.auth.insign;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.util.NXPCookieUtil;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.Map;

public class NUIInSign {

    /**
     * The page loads this scheme with a query-string payload holding id and pw.
     */
    private static final String SIGN_UP_COMPLETION_SCHEME = "insign://signin/success";

    private static final String SIGN_UP_FAILURE_SCHEME = "insign://signin/fail";

    private static final String CLOSE_SCHEME = "insign://close";

    /**
     * At most one of these methods is called per page, because every dispatch clears the stored
     * callback first.
     */
    public interface SimpleSignUpCallback {
        void onSuccess(@NonNull String id, @NonNull String password);

        default void onClose() {

        }

        void onFailure(int errorCode, String errorMessage);

    }

    private NUIWebDialog simpleSignUpDialog;

    private SimpleSignUpCallback callback;

    /**
     * Example: for gameToken "t", inSignPath "/p" and locale "ko_KR", the result is the InSign
     * server + /sso?gid=<service id>&game_token=t&redirect_uri=%2Fp&locale=ko_KR, with each value
     * percent-encoded.
     */
    @NonNull
    public static String createInSignSSOUrlString(@NonNull String gameToken,
                                                  @NonNull String inSignPath,
                                                  @NonNull String locale) {

        String inSignDomain = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.InSign);
        String serviceID = NXPApplicationConfigManager.getInstance().getServiceId();


        return Uri.parse(inSignDomain).buildUpon()
                .appendPath("sso")
                .appendQueryParameter("gid", serviceID)
                .appendQueryParameter("game_token", gameToken)
                .appendQueryParameter("redirect_uri", inSignPath)
                .appendQueryParameter("locale", locale)
                .build()
                .toString();
    }

    private Uri createSimpleSignUpUri(Context context) {
        // The stored country is lowercased before it goes into the URL.
        String country = NXToyCommonPreferenceController.getInstance().getCountry().toLowerCase();
        String locale = NXPDevice.getLocale().getLocaleCode();
        final String serviceID = NXPApplicationConfigManager.getInstance().getServiceId();
        return Uri.parse(NXPApplicationConfigManager.getInstance()
                .getServerURL(NXPApplicationConfigInterface.ServerType.InSign))
                .buildUpon()
                .appendPath("signup")
                .appendQueryParameter("type", "ingame-mobile")
                .appendQueryParameter("gid", serviceID)
                .appendQueryParameter("country", country)
                .appendQueryParameter("locale", locale)
                .build();
    }

    /**
     * The field is not cleared here; dispatchCloseCallback resets it.
     */
    private void dismissDialog() {
        NUIDialogBase dialog = this.simpleSignUpDialog;
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Clears the dialog and the callback before calling onClose, so a repeated close reports
     * nothing.
     */
    private void dispatchCloseCallback() {
        simpleSignUpDialog = null;
        SimpleSignUpCallback simpleSignUpCallback = this.callback;
        this.callback = null;
        if (simpleSignUpCallback != null) {
            simpleSignUpCallback.onClose();
        }
    }

    private void dispatchFailureCallback(int errorCode, @NonNull String errorMessage) {
        ToyLog.e("SimpleSignUp failure. errorCode:" + errorCode + ", message:" + errorMessage);
        SimpleSignUpCallback simpleSignUpCallback = this.callback;
        this.callback = null;

        if (simpleSignUpCallback != null) {
            simpleSignUpCallback.onFailure(errorCode, errorMessage);
        }
    }

    private void dispatchSignUpCallback(@NonNull String id, @NonNull String password) {
        SimpleSignUpCallback simpleSignUpCallback = this.callback;
        this.callback = null;
        if (simpleSignUpCallback != null) {
            simpleSignUpCallback.onSuccess(id, password);
        }
    }

    public void showSimpleSignUpPage(@NonNull Activity context, @NonNull SimpleSignUpCallback callback) {
        // Ignores the request while a previous page still holds a callback. The callback is
        // released only by a dispatch.
        if (this.callback != null) return;

        this.callback = callback;

        Uri uri = createSimpleSignUpUri(context.getApplicationContext());

        NUIWebInfo webInfo = new NUIWebInfo(uri.toString());
        webInfo.setHasTitleBar(false);
        webInfo.addSchemeAction(SIGN_UP_COMPLETION_SCHEME, (url, payload) -> {
            // The scheme payload is read as a query string such as "id=…&pw=…".
            Map<String, String> parameters = NXStringUtil.parseQueryString(payload);
            String id = parameters.get("id");
            String pw = parameters.get("pw");

            // Both values must be non-empty. For example, a payload "id=abc" with no pw is
            // reported as InvalidSignUpCredentials.
            if (!NXStringUtil.isNullOrEmpty(id) && !NXStringUtil.isNullOrEmpty(pw)) {
                // The callback is dispatched and cleared before dismissing, so a close event
                // caused by the dismissal cannot also report onClose.
                dispatchSignUpCallback(id, pw);
                dismissDialog();
                return;
            }
            dispatchFailureCallback(AuthErrorCode.InvalidSignUpCredentials.value, "invalid ID or password. encodedID:" + id);
            dismissDialog();
        });

        webInfo.addSchemeAction(SIGN_UP_FAILURE_SCHEME, (url, payload) -> {
            Map<String, String> parameters = NXStringUtil.parseQueryString(payload);
            String errorCodeString = parameters.get("code");
            String errorMessage = parameters.get("message");
            // A missing or empty code becomes InvalidQueryParameter. A non-numeric code makes
            // Integer.parseInt throw NumberFormatException before any callback runs.
            int errorCode = NXStringUtil.isNullOrEmpty(errorCodeString) ? AuthErrorCode.InvalidQueryParameter.value : Integer.parseInt(errorCodeString);

            dispatchFailureCallback(errorCode, NXStringUtil.getOrEmpty(errorMessage));
            dismissDialog();
        });
        // Reports nothing itself; any onClose comes from the dialog's close listener.
        webInfo.addSchemeAction(CLOSE_SCHEME, (url, payload) -> dismissDialog());
        webInfo.setBackButtonHidden(true);
        simpleSignUpDialog = NUIWebDialog.newInstance(context, webInfo, true);
        // Every way the dialog closes goes through here, but onClose fires only if no success or
        // failure was dispatched first.
        simpleSignUpDialog.setCloseListener((text, code) -> {
            dispatchCloseCallback();
            return null;
        });

        // 간편가입 화면 표시 전에 session cookie 제거
        NXPCookieUtil.removeSessionCookies(() -> simpleSignUpDialog.showDialog(context, "NUIWebDialog"));
    }
}
