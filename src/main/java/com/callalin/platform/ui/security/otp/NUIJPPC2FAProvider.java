/*
 * Adds a second authentication step to main-provider logins, except the Japan login type, which
 * passes straight through. authenticateWithOtp stores the caller's listener and requests the
 * user's security info. Depending on the returned state, it opens a passkey activity for a result,
 * shows an OTP web dialog, or reports success at once. Each outcome goes through
 * dispatchSuccessResult or dispatchFailedResult. These take and clear the stored listener under
 * one lock, so each request reports once, and a non-null listener marks a request in flight that
 * blocks a second call.
 */
package com.callalin.platform.ui.security.otp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.jp.NUIJppcPasskeyCallbackActivity;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

public class NUIJPPC2FAProvider implements OtpProvider {
    /**
     * The passkey callback is registered and the activity started with this same code, so the
     * result is routed back to the callback in showPasskeyAuth.
     */
    private static final int REQUEST_CODE_JPPC_PASSKEY = 0xc500;

    /**
     * Both server URLs are built from the app config when the provider is created; the security id
     * is appended to them for each request.
     */
    private final String URL_OTP_CONNECT = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) + "/authopenotp?nexonSN=";
    private final String URL_PASSKEY_NOTICE_BASE = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) + "/passkey-login-notice";
    /**
     * These scheme URLs are mapped in the OTP web page to the success and close listeners, so
     * reaching either one ends the request.
     */
    private final String URL_SCHEME_SUCCESS = "nxptoy://toylogin.nexon.co.jp/authsuccess";
    private final String URL_SCHEME_CLOSE = "nxptoy://toylogin.nexon.co.jp/webviewclose";

    /**
     * Set on every accepted request and used for all user-facing error messages, so it follows the
     * activity's locale.
     */
    private Context localizedContext;
    /**
     * Non-null only while a request is in flight; the dispatch methods clear it when they report.
     */
    private NXPProviderAuthenticationListener resultListener;
    private NUIWebDialog webDialog;
    /**
     * Guards the take-and-clear of webDialog and resultListener against callbacks arriving from
     * different paths.
     */
    private final Object lock = new Object();

    private void dismissDialog() {
        synchronized (lock) {
            // The field is cleared before dismissing, so a second call finds null and does not
            // dismiss the dialog again.
            NUIDialogBase dialog = webDialog;
            webDialog = null;

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void dispatchFailedResult(int errorCode, String errorMessage) {
        dispatchFailedResult(errorCode, errorMessage, "");
    }

    private void dispatchFailedResult(int errorCode, String errorMessage, String errorDetail) {
        synchronized (lock) {
            // Taking the listener and clearing it in one locked step means a later success or
            // failure for the same request is dropped instead of reported twice.
            NXPProviderAuthenticationListener listener = resultListener;
            resultListener = null;

            if (listener != null) {
                listener.onFailure(new NXPAuthError(errorCode, errorMessage, errorDetail));
            }
        }
    }

    private void dispatchSuccessResult(NXPProviderAuthenticationInfo authenticationInfo) {
        synchronized (lock) {
            NXPProviderAuthenticationListener listener = resultListener;
            resultListener = null;

            if (listener != null) {
                listener.onSuccess(authenticationInfo);
            }
        }
    }

    private NUIWebSchemeActionListener getCloseWebListener() {
        return (uri, s) -> {
            // Code 90201 with the login-cancel text is the cancel result used in every cancel path
            // here; it is reported before the dialog is dismissed.
            dispatchFailedResult(90201, localizedContext.getString(R.string.npres_logincancel));
            dismissDialog();
        };
    }

    private NUIWebSchemeActionListener getOTPSuccessListener(NXPProviderAuthenticationInfo authenticationInfo) {
        return (url, value) -> {
            // The member SN arrives in the scheme's query-style value, for example
            // "a=1&memberSN=XYZ" yields "XYZ", and replaces the encrypted member SN in the
            // otherwise unchanged info.
            String memberSN = getValueFromSchemeData("memberSN=", value);
            dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(authenticationInfo)
                    .setEncryptedMemberSN(memberSN)
                    .build());
            dismissDialog();
        };
    }

    /**
     * Splits the value on "&" and returns the text after the key in the last pair that starts with
     * it, or "" if no pair matches; the key is also used as a regex by split.
     */
    private String getValueFromSchemeData(@NonNull String key, String value) {
        String[] values = value.split("&");
        String retValue = "";
        for (String v: values) {
            if (v.startsWith(key)) {
                String[] splitValue = v.split(key);
                retValue = splitValue[1];
            }
        }
        return retValue;
    }

    private void showPasskeyAuth(Activity activity, String url, NXPProviderAuthenticationInfo authenticationInfo) {
        // The callback must be registered before the activity starts so its result is not missed.
        // Result 200 with data is success, the custom-tabs code is a browser-not-found failure,
        // and any other code counts as a cancel.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_JPPC_PASSKEY, (requestCode, resultCode, data) -> {
            if (resultCode == 200 && data != null) {
                String memberSN = data.getStringExtra("keyMemberSN");
                dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(authenticationInfo)
                        .setEncryptedMemberSN(memberSN)
                        .build());
            } else if (resultCode == NXToyErrorCode.CUSTOM_TABS_SUPPORT_NOT_FOUND.getCode()) {
                ToyLog.dd("NUIJPPC2FAProvider PassKey custom tabs not supported");

                dispatchFailedResult(NXToyErrorCode.CUSTOM_TABS_SUPPORT_NOT_FOUND.getCode(),
                        localizedContext.getString(R.string.npres_url_call_settings_browser_not_found));
            } else {
                ToyLog.dd("NUIJPPC2FAProvider PassKey authentication canceled, resultCode: " + resultCode);

                dispatchFailedResult(90201, localizedContext.getString(R.string.npres_logincancel));
            }
        });

        Intent intent = new Intent(activity, NUIJppcPasskeyCallbackActivity.class);
        // The passkey activity reads the URL from this extra.
        intent.putExtra("keyPasskeyUrl", url);
        activity.startActivityForResult(intent, REQUEST_CODE_JPPC_PASSKEY);
    }

    private void showWeb(Activity activity, NUIWebInfo webInfo) {
        webDialog = NUIWebDialog.newInstance(
                activity,
                webInfo,
                true);

        // Closing the dialog reports a cancel; after a scheme listener has already reported, the
        // listener is cleared and this report is dropped.
        webDialog.setCloseListener((s, i) -> {
            dispatchFailedResult(90201, localizedContext.getString(R.string.npres_logincancel));
            return null;
        });
        webDialog.showDialog(activity, "NUIWebDialog");
    }

    @Override
    public void authenticateWithOtpForCachedSession(Activity activity, @NonNull NXToySession toySession, @NonNull NXPProviderAuthenticationListener resultListener) {
        // A cached session carries no provider information to look the second factor up with, and
        // a switch never bypasses it, so the switch fails.
        resultListener.onFailure(new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "OTP authentication failed.", ""));
    }

    @Override
    public void authenticateWithOtp(Activity activity, @Nullable NXPProviderAuthenticationInfo information, @NonNull NXPProviderAuthenticationListener listener) {
        // Only one request may run at a time; a second caller is refused without touching the one
        // in flight.
        if (this.resultListener != null) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
            return;
        }

        if (information == null) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), "internal logic error", ""));
            return;
        }

        int loginType = information.getLoginType();

        // Logins that are not main-provider types need no second factor and get their info back
        // unchanged.
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            listener.onSuccess(information);
            return;
        }

        if (loginType == NXToyLoginType.LoginTypeNXJapan.getValue()) {
            listener.onSuccess(information);
            return;
        }

        // The listener is stored only after the early returns, so refused or pass-through calls
        // never leave a request marked as in flight.
        resultListener = listener;
        localizedContext = NUILocaleManager.localizedContext(activity);

        // A null encrypted member SN is sent as an empty string.
        String memberSN = NXStringUtil.getOrEmpty(information.getEncryptedMemberSN());
        String providerID;
        // Facebook logins are looked up by the business token; every other type uses the provider
        // id.
        if (loginType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
            providerID = information.getFbBizToken();
        } else {
            providerID = information.getId();
        }

        NXPAuth.INSTANCE.getUserSecurityInfo(loginType, providerID, memberSN, information.getEmail(), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // Server or network errors are forwarded with their own code, text and detail.
                dispatchFailedResult(result.errorCode, result.errorText, result.errorDetail);
                return null;
            }

            // A result with the success code is taken to be the security-info result so its
            // payload can be read.
            NXToyGetUserSecurityInfoResult securityInfoResult = (NXToyGetUserSecurityInfoResult) result;

            String securityId = securityInfoResult.result.securityId;
            int securityState = securityInfoResult.result.securityState;

            ToyLog.dd("NUIJPPC2FAProvider getUserSecurityInfo success, securityState: " + securityState);

            if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.JPPC_PASSKEY_USER.getValue()) {
                // Passkey user
                try {
                    // The id is URL-encoded before going into a query string; UTF-8 is always
                    // supported on the Java platform, so the catch is not expected to run.
                    securityId = URLEncoder.encode(securityId, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The package name is passed so the page can return to this app.
                String passkeyUrl = URL_PASSKEY_NOTICE_BASE + "?nexonSN=" + securityId + "&packageName=" + activity.getPackageName();
                showPasskeyAuth(activity, passkeyUrl, information);

            } else if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.JPPC_OTP_USER.getValue()) {
                // OTP user
                try {
                    securityId = URLEncoder.encode(securityId, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The OTP page has no title bar, so the two scheme actions are the page's own ways
                // to finish or close.
                NUIWebInfo webInfo = new NUIWebInfo(URL_OTP_CONNECT + securityId);
                webInfo.setHasTitleBar(false);
                webInfo.addSchemeAction(URL_SCHEME_SUCCESS, getOTPSuccessListener(information));
                webInfo.addSchemeAction(URL_SCHEME_CLOSE, getCloseWebListener());
                showWeb(activity, webInfo);

            } else {
                // Any other state means no extra step is needed, and the returned security id
                // becomes the encrypted member SN.
                dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(information)
                        .setEncryptedMemberSN(securityId)
                        .build());
            }
            return null;
        });
    }
}
