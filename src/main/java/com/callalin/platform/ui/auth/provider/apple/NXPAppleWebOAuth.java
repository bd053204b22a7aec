/*
 * Runs Sign in with Apple through a web dialog and keeps the resulting identity in private
 * SharedPreferences. signIn builds a server URL from app configuration, opens the dialog and
 * registers two custom-scheme handlers; the page finishes by loading either the complete or the
 * fail scheme, and closing the dialog otherwise counts as a cancel. The complete handler reads a
 * JSON token set from the query string, decodes the user id and email from the identity token's
 * payload, stores them and reports success. One pending callback and one dialog are held at a
 * time; each result path takes and clears the callback under a lock, so a caller is told at most
 * once per attempt.
 */
package com.callalin.platform.ui.auth.provider.apple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyLogFeature;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXPAppleWebOAuth implements NXPAppleOAuthInterface {
    static final String KEY_ID_TOKEN = "idToken";
    static final String KEY_ID_REFRESH_TOKEN = "refreshToken";
    static final String KEY_USERID = "userId";
    static final String KEY_ID_EMAIL = "email";
    /**
     * Only user id, identity token and email are persisted; the refresh token is handed to the
     * callback but never stored.
     */
    private static final String EMAIL_PREF_KEY_NAME = "nxpAppleSignInEmailKey";
    private static final String ID_TOKEN_PREF_KEY_NAME = "nxpAppleSignInIdTokenKey";
    private static final String USER_ID_PREF_KEY_NAME = "nxpAppleSignInUserIdKey";
    private static final String APPLE_OAUTH_PREF_NAME = "nxpAppleSignInOAuthPreference";
    private static final String APPLE_SIGN_IN_COMPLETE_SCHEME = "nexon://apple-sign-in/complete";
    private static final String APPLE_SIGN_IN_FAIL_SCHEME = "nexon://apple-sign-in/fail";
    private static final String APPLE_SIGN_IN_WEB_URL = "%s/page/appleid/login/%s.nx?bundleid=%s";
    private static final String APPLE_SIGN_IN_USER_CANCELLED_MESSAGE = "user_cancelled_authorize";
    private final Context localizedContext;
    private final SharedPreferences preferences;
    /**
     * Guards the take-and-clear of signInCallback and appleSignInWebDialog, because scheme
     * handlers, the close listener and the failure paths can each try to finish the same attempt.
     */
    private final Object lock = new Object();
    @Nullable
    private SignInCallback signInCallback;
    @Nullable
    private NUIWebDialog appleSignInWebDialog;

    public NXPAppleWebOAuth(@NonNull Context context) {
        preferences = context.getSharedPreferences(APPLE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
        localizedContext = NUILocaleManager.localizedContext(context);
    }

    @Override
    public boolean isConnected() {
        return NXStringUtil.isNotEmpty(getAccessToken());
    }

    @Override
    @Nullable
    public String getAccessToken() {
        return preferences.getString(ID_TOKEN_PREF_KEY_NAME, null);
    }

    @Override
    public String getEmail() {
        return preferences.getString(EMAIL_PREF_KEY_NAME, null);
    }

    @Override
    public void signOut() {
        preferences
                .edit()
                .remove(USER_ID_PREF_KEY_NAME)
                .remove(ID_TOKEN_PREF_KEY_NAME)
                .remove(EMAIL_PREF_KEY_NAME)
                .apply();
    }

    @Override
    public void signIn(@NonNull Activity activity, @Nullable SignInCallback callback) {
        // A live dialog marks an attempt in progress; the second caller is rejected directly and
        // the first caller's pending callback is left untouched.
        if (appleSignInWebDialog != null) {
            if (callback != null) {
                callback.onFailed(
                        NXToyErrorCode.APPLE_AUTH_ALREADY_IN_PROGRESS.getCode(),
                        localizedContext.getString(R.string.npres_auth_apple_sign_in_already_in_progress)
                );
            }
            return;
        }

        // Stored before any failure check so that dispatchFailResult below reaches this caller
        // even when the dialog is never shown.
        this.signInCallback = callback;

        String targetUrl = getSignInUrl();

        // With no dialog created, the in-progress guard stays clear and a later signIn can retry.
        if (NXStringUtil.isNullOrEmpty(targetUrl)) {
            dispatchFailResult(
                    NXToyErrorCode.APPLE_AUTH_INTERNAL_ERROR.getCode(),
                    localizedContext.getString(R.string.npres_auth_apple_internal_logic_error)
            );
            return;
        }

        NUIWebInfo nuiWebInfo = new NUIWebInfo(targetUrl);
        nuiWebInfo.setTitle(localizedContext.getString(R.string.npres_auth_sign_in_with_apple_webview_title));
        nuiWebInfo.addSchemeAction(APPLE_SIGN_IN_COMPLETE_SCHEME, createSchemeActionForSucceed());
        nuiWebInfo.addSchemeAction(APPLE_SIGN_IN_FAIL_SCHEME, createSchemeActionForFail());

        // The scheme handlers are already attached, so any result the page produces after
        // showDialog reaches them.
        appleSignInWebDialog = NUIWebDialog.newInstance(activity, nuiWebInfo, true);

        // Closing the dialog without a scheme callback counts as a user cancel.
        appleSignInWebDialog.setCloseListener((url, extraData) -> {
            dispatchFailResult(
                    NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode(),
                    "user canceled"
            );
            appleSignInWebDialog = null;
            return null;
        });

        appleSignInWebDialog.showDialog(activity, "NUIWebDialog");
    }

    @Override
    @Nullable
    public String getUserId() {
        return preferences.getString(USER_ID_PREF_KEY_NAME, null);
    }

    private void dispatchSignInResult(Bundle dataBundle) {
        synchronized (lock) {
            // Reading then clearing the field inside the lock means a second completion, such as
            // the close listener firing after a scheme result, finds null and reports nothing.
            SignInCallback callback = signInCallback;

            signInCallback = null;

            if (callback != null) {
                callback.onSignIn(dataBundle);
            }
        }
    }

    private NUIWebSchemeActionListener createSchemeActionForSucceed() {
        return (url, queryString) -> {
            ToyLog.dd("queryString received");

            // The query string is expected to carry a token parameter holding JSON; a missing
            // parameter becomes an empty string, which makes the JSON constructor throw and lands
            // in the catch below.
            Map<String, String> queryParamMap = NXStringUtil.parseQueryString(queryString);

            String userId = null;
            String email = null;
            String refreshToken = null;
            String idToken = null;

            try {
                JSONObject tokenSetJson = new JSONObject(
                        NXStringUtil.getOrEmpty(queryParamMap.get("token"))
                );

                idToken = tokenSetJson.getString("id_token");
                // getString throws when a key is absent, so a token set with id_token but no
                // refresh_token leaves refreshToken null and fails the check below.
                refreshToken = tokenSetJson.getString("refresh_token");

                JSONObject parsedUserJson = parseUserJson(idToken);

                if (parsedUserJson != null) {
                    // The user id comes from the "sub" claim and the email from the "email" claim
                    // of the decoded payload; both fall back to empty strings when the claim is
                    // absent.
                    userId = parsedUserJson.optString("sub", "");
                    email = parsedUserJson.optString("email", "");
                }
            } catch (Exception e) {
                ToyLog.e("appleOAuth queryString parse exception. message:" + e.getMessage());
            }

            // User id, identity token and refresh token must all be non-empty to count as a
            // sign-in, while an empty email is accepted; any exception above ends here as a parse
            // error.
            if (NXStringUtil.isNullOrEmpty(userId)
                    || NXStringUtil.isNullOrEmpty(idToken)
                    || NXStringUtil.isNullOrEmpty(refreshToken)) {
                dispatchFailResult(
                        NXToyErrorCode.APPLE_AUTH_PARSE_ERROR.getCode(),
                        localizedContext.getString(R.string.npres_auth_apple_server_response_data_parsing_failed)
                );

                dismissSignInWebDialog();
                return;
            }

            // apply updates the in-memory preferences at once, so isConnected and getAccessToken
            // already see the new values when the callback below runs.
            preferences.edit()
                    .putString(USER_ID_PREF_KEY_NAME, userId)
                    .putString(ID_TOKEN_PREF_KEY_NAME, idToken)
                    .putString(EMAIL_PREF_KEY_NAME, email)
                    .apply();

            Bundle dataBundle = new Bundle();
            dataBundle.putString(KEY_USERID, userId);
            dataBundle.putString(KEY_ID_EMAIL, email);
            dataBundle.putString(KEY_ID_REFRESH_TOKEN, refreshToken);
            dataBundle.putString(KEY_ID_TOKEN, idToken);

            dispatchSignInResult(
                    dataBundle
            );

            // Dismissed after dispatch, so the callback is consumed before any close handling
            // could report a cancel.
            dismissSignInWebDialog();
        };
    }

    private NUIWebSchemeActionListener createSchemeActionForFail() {
        return (url, queryString) -> {
            Map<String, String> queryParamMap = NXStringUtil.parseQueryString(queryString);
            String errorMessage = queryParamMap.get("error");

            if (NXStringUtil.isNullOrEmpty(errorMessage)) {
                errorMessage = localizedContext.getString(
                        R.string.npres_auth_apple_server_response_data_parsing_failed
                );
            }

            // Only the exact cancel message maps to the user-cancel code; any other message,
            // including the localized fallback for a missing error parameter, is reported as a
            // server error.
            dispatchFailResult(
                    APPLE_SIGN_IN_USER_CANCELLED_MESSAGE.equals(errorMessage)
                            ? NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()
                            : NXToyErrorCode.APPLE_AUTH_SERVER_ERROR.getCode(),
                    errorMessage
            );

            dismissSignInWebDialog();
        };
    }

    private void dispatchFailResult(int errorCode, String errorMessage) {
        synchronized (lock) {
            SignInCallback callback = signInCallback;

            signInCallback = null;

            if (callback != null) {
                callback.onFailed(errorCode, errorMessage);
            }
        }
    }

    private void dismissSignInWebDialog() {
        synchronized (lock) {
            // The field is cleared before dismiss so a new signIn is no longer blocked, and a
            // repeated call does nothing because it finds null.
            NUIDialogBase dialog = appleSignInWebDialog;

            appleSignInWebDialog = null;

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    // Decodes the payload part of the id token into JSON.
    @Nullable
    private JSONObject parseUserJson(
            @Nullable String idTokenSet
    ) {
        if (NXStringUtil.isNullOrEmpty(idTokenSet)) {
            return null;
        }
        try {
            // An identity token has dot-separated parts; at least two are required because the
            // second one is the base64-encoded JSON payload.
            String[] jwtParts = idTokenSet.split("\\.");
            if (jwtParts.length < 2) {
                Map<NXToyLogFeature, String> errorLogData = new HashMap<>();
                errorLogData.put(NXToyLogFeature.Error, "idTokenSet is invalid");
                ToyLog.e("appleSignIn encodedUser parse failed", errorLogData);
                return null;
            }
            return new JSONObject(NXStringUtil.base64DecodeStr(jwtParts[1]));
        } catch (Exception e) {
            Map<NXToyLogFeature, String> errorLogData = new HashMap<>();
            errorLogData.put(NXToyLogFeature.Error, e.toString());
            ToyLog.e("appleSignIn encodedUser parse failed", errorLogData);
            return null;
        }
    }

    @Nullable
    private String getSignInUrl() {
        try {
            NXPApplicationConfigManager config = NXPApplicationConfigManager.getInstance();

            // The format fills the server base, the client id, and the app id in that order; the
            // app id is URL-encoded, so an id "a b" becomes "a+b".
            return String.format(
                    APPLE_SIGN_IN_WEB_URL,
                    config.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt),
                    config.getClientId(),
                    URLEncoder.encode(NXToyCommonPreferenceController.getInstance().getAppId(), "UTF-8")
            );
        } catch (UnsupportedEncodingException e) {
            // Only the encoding exception is caught here, and a null result makes signIn fail with
            // an internal error code.
            Map<NXToyLogFeature, String> errorLogData = new HashMap<>();
            errorLogData.put(NXToyLogFeature.Error, e.toString());
            ToyLog.e("appleSignIn getSignInUrl exception", errorLogData);
            return null;
        }
    }
}
