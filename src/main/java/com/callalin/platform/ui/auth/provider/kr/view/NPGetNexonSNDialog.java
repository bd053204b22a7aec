/*
 * Shows a login-select screen and, once the user picks a membership type, obtains an
 * NXToyNexonSNResult for that account and hands it to one NXPGetNexonSNListener. onClick picks the
 * path. One path is native sign-in through an NXPSignIn provider. The other is web authorization,
 * through an NXPOAuthProvider or an NXPNXComLoginByTPADialog. Each path ends in a postRequest
 * whose result goes to dispatchSuccess, or to an alert on error. A NeedTurnstileVerification error
 * opens a Turnstile dialog and retries with its token. The listener is cleared before each
 * dispatch, so it fires at most once; teardown reports a user cancel only if nothing was
 * dispatched before it.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPTurnstileVerificationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryDialog;
import com.callalin.platform.ui.auth.oauth.NXPOAuthManager;
import com.callalin.platform.ui.auth.oauth.NXPOAuthProvider;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * A fragment-based dialog whose settings live in its arguments bundle rather than in fields, so
 * every read goes through getArguments() and the values survive recreation of the fragment.
 */
public class NPGetNexonSNDialog extends NPDialogBase implements NUILoginSelectView.NUILoginButtonClickListener {
    public static final String TAG = "NPGetNexonSNDialog";
    /**
     * Single-shot listener: dispatchSuccess and dispatchFailure set it to null before calling it,
     * so whichever outcome is dispatched first is the only one delivered.
     */
    private NXPGetNexonSNListener resultListener;
    /**
     * Read by useNative(), which treats a missing value as true.
     */
    public static final String KEY_USE_NATIVE_TPA = "use_native_tpa";
    public static final String KEY_CURRENT_LOGIN_TYPE = "current_login_type";
    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_SESSION = "session";
    public static final String KEY_TPATOKEN = "token";
    public static final String KEY_TPASTATE = "state";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESCRIPTION = "description";

    /**
     * Fragments need a public no-argument constructor to be recreated by the framework;
     * configuration is passed through newInstance's bundle instead.
     */
    public NPGetNexonSNDialog() {
    }

    /**
     * Stores every input in the arguments bundle. A null or empty title or description is allowed,
     * because createView replaces it with a localized default.
     */
    public static NPGetNexonSNDialog newInstance(@NonNull Activity activity, @Nullable String title, @Nullable String description, boolean useNativeTpa, int currentLoginType) {
        NPGetNexonSNDialog fragment = new NPGetNexonSNDialog();

        Bundle arg = new Bundle();

        arg.putInt("android:theme", getToyDefaultTheme(activity));
        arg.putBoolean(KEY_USE_NATIVE_TPA, useNativeTpa);
        arg.putInt(KEY_CURRENT_LOGIN_TYPE, currentLoginType);
        arg.putString(KEY_TITLE, title);
        arg.putString(KEY_DESCRIPTION, description);

        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls Window.setLocalFocus(true, true) on the host activity each time this dialog
        // resumes, marking that window as focused and in touch mode.
        getActivity().getWindow().setLocalFocus(true, true);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The cast assumes the layout root is a NUILoginSelectView; onConfigurationChanged makes
        // the same assumption when it casts getView().
        NUILoginSelectView view = (NUILoginSelectView) inflater.inflate(R.layout.nui_login_select_view_light, container, false);

        ToyLog.it(NXToyIntegrationTestCode.UseTPA, "CreateView with TPA.");

        Bundle args = getArguments();

        // A null or empty title falls back to the localized nplogin_login string, and the
        // description below falls back to np_login_guide_msg in the same way.
        String title = args.getString(KEY_TITLE, null);
        view.setTitleText(NXStringUtil.isNullOrEmpty(title) ? getLocalizedContext().getString(R.string.nplogin_login) : title);

        String description = args.getString(KEY_DESCRIPTION, null);
        view.setDescriptionText(NXStringUtil.isNullOrEmpty(description) ? getLocalizedContext().getString(R.string.np_login_guide_msg) : description);
        // The buttons come from getMembershipList, so the order of that list sets the order of the
        // choices.
        view.setMembershipList(getMembershipList());
        view.updateMembershipUI(getActivity());
        view.setOnLoginButtonClickListener(this);
        // The close button goes through onBackPressed, so it is blocked in the same way while a
        // progress dialog is showing.
        view.setOnCloseButtonClickListener(view1 -> onBackPressed());

        if (NXPApplicationConfigManager.getInstance().getLoginHistoryButtonRightAlignEnabled()) {
            view.setLoginHistoryButtonToRight();
        }

        view.setOnHistoryRequestClickListener(this::onClickLoginHistoryButton);

        return view;
    }

    @NonNull
    private Context getLocalizedContext() {
        // All user-visible strings in this class are resolved through this locale-adjusted wrapper
        // of applicationContext rather than through the activity.
        return NUILocaleManager.localizedContext(applicationContext);
    }

    /**
     * A fixed list of five login-type values. Arrays.asList returns a fixed-size list, so callers
     * cannot add to it or remove from it.
     */
    private List<Integer> getMembershipList() {
        return Arrays.asList(NXToyLoginType.LoginTypeNXCom.getValue(), NXToyLoginType.LoginTypeFaceBook.getValue(), NXToyLoginType.LoginTypeGoogle.getValue(), NXToyLoginType.LoginTypeNaver.getValue(), NXToyLoginType.LoginTypeApple.getValue());
    }

    @Override
    protected void dispatchResultOnTeardown() {
        // Reports LOGIN_USER_CANCELED when the dialog is torn down. If a success was already
        // dispatched, resultListener is null and this does nothing.
        dispatchFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight, back presses are ignored, so the dialog cannot close
        // before its result callback runs.
        if (isShowingProgressDialog()) {
            return;
        }

        super.onBackPressed();
    }

    private void onClickLoginHistoryButton(View view) {
        NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(getActivity(), NXPLoginHistoryAlertType.AGREE);

        dialog.showDialog(getActivity(), "NPDialogBase");
    }

    @Override
    public void onClick(@NonNull String loginTypeString) {
        int loginType;
        try {
            // Each button reports its login type as a decimal string. A tag that does not parse is
            // only logged, and the click is ignored.
            loginType = Integer.parseInt(loginTypeString);
        } catch (NumberFormatException e) {
            ToyLog.e("parse failed. tag:" + loginTypeString + ", exception:" + e);

            return;
        }

        // Example: with useNative() false, a LoginTypeGoogle click goes to the web path, while
        // LoginTypeNXCom always goes native. With useNative() true, every type goes native.
        if (useNative() == false && loginType != NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNFromWeb(loginType);
        } else {
            getNexonSNFromNative(loginType);
        }
    }

    private boolean useNative() {
        Bundle bundle = getArguments();
        return bundle.getBoolean(KEY_USE_NATIVE_TPA, true);
    }

    private int getCurrentLoginType() {
        Bundle bundle = getArguments();
        // The default, LoginTypeNotLogined, never equals a selectable type, so when no value was
        // passed getNexonSNFromNative always logs out first.
        return bundle.getInt(KEY_CURRENT_LOGIN_TYPE, NXToyLoginType.LoginTypeNotLogined.getValue());
    }

    private void getNexonSNFromWeb(final int loginType) {
        // The plugin is needed here only for its service name. When it is null, the click ends
        // silently, with no alert and no dispatch.
        NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);

        if (authPlugin == null) {
            ToyLog.e("authPlugin is null. loginType:" + loginType);
            return;
        }

        String serviceName = authPlugin.getServiceName();

        ToyLog.dd("Login TPA : " + serviceName);

        // A registered OAuth provider is preferred. Without one, the flow falls back to the web
        // TPA dialog, which returns a token and state instead of auth info.
        NXPOAuthProvider oauthProvider = NXPOAuthManager.getInstance().getProvider(loginType);

        if (oauthProvider != null) {
            // The progress dialog blocks back presses until one of the OAuth callbacks dismisses
            // it.
            showProgressDialog();

            oauthProvider.performAuthorizationRequest(getActivity(), new NXPOAuthProvider.OAuthResultListener() {
                @Override
                public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthInfo) {
                    dismissProgressDialog();
                    requestNexonSNWithAuthInfo(providerAuthInfo);
                }

                @Override
                public void onFailure(@NonNull String errorMessage) {
                    dismissProgressDialog();
                    showAlertMessage(errorMessage);
                }
            });
        } else {
            NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), serviceName);

            dialog.setResultListener(new NXPNXComLoginByTPADialog.WebTPACallback() {
                @Override
                public void onSuccess(@NonNull String token, @NonNull String state) {
                    requestNexonSNWithToken(token, state);
                }

                @Override
                public void onFailure(@NonNull String errorMessage) {
                    showAlertMessage(errorMessage);
                }
            });

            // Closing the web dialog only shows a cancel alert, such as the localized cancel text
            // followed by the code in parentheses. It dispatches nothing, so this dialog stays
            // open for another choice.
            dialog.setCloseListener(() -> {
                int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                String alertMessage = getLocalizedContext().getString(R.string.npres_logincancel) + "(" + errorCode + ")";

                showAlertMessage(alertMessage);
            });

            dialog.showDialog(getActivity(), "NPDialogBase");
        }
    }

    private void getNexonSNFromNative(int loginType) {
        NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);

        if (authPlugin == null) {
            ToyLog.d("authPlugin is null!! loginType:" + loginType);
            return;
        }

        // When the chosen type is already the current login, its session is reused. Otherwise the
        // plugin is logged out first, and sign-in runs in the logout callback whatever the logout
        // result, because that callback ignores its arguments.
        if (getCurrentLoginType() == loginType) {
            getNexonSNWithProvider(authPlugin);
        } else {
            authPlugin.logout(getActivity(), (errorCode, toyErrorCode, message) -> {
                getNexonSNWithProvider(authPlugin);
            });
        }
    }

    private void getNexonSNWithProvider(@NonNull NPAuthPlugin provider) {
        // Only plugins that implement NXPSignIn can be used. Any other plugin is logged and the
        // click ends without an alert.
        if (provider instanceof NXPSignIn == false) {
            ToyLog.e("Can not support type. serviceName:" + provider.getServiceName());

            return;
        }

        showProgressDialog();

        NXPProviderAuthenticationListener providerAuthListener = new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthInfo) {
                dismissProgressDialog();
                requestNexonSNWithAuthInfo(providerAuthInfo);
            }

            @Override
            public void onFailure(@NonNull NXPAuthError authError) {
                dismissProgressDialog();

                int errorCode = authError.errorCode;

                // A Turnstile requirement starts the verification flow instead of showing an
                // error. Every other failure goes through the cancel-code mapping in
                // showSignInErrorMessageUsingAlertDialog.
                if (errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
                    handleTurnstileVerification(authError);
                } else {
                    showSignInErrorMessageUsingAlertDialog(errorCode, authError.errorDetail);
                }
            }
        };

        final Activity activity = getActivity();

        // For NXCom sign-in, the boolean extra featureGetNexonSN is put on the activity's intent,
        // creating an intent if there is none, before signIn is given that activity.
        if (provider.getProviderCode() ==  NXToyLoginType.LoginTypeNXCom.getValue()) {
            Intent intent = activity.getIntent();

            if (intent == null) {
                intent = new Intent();
            }

            intent.putExtra("featureGetNexonSN", true);
            activity.setIntent(intent);
        }

        NXPSignIn signIn = (NXPSignIn) provider;
        signIn.signIn(activity, providerAuthListener);
    }

    /**
     * Used by the web TPA dialog path. The token and state go straight into a TPA request, with no
     * Turnstile handling.
     */
    private void requestNexonSNWithToken(String token, String state) {
        showProgressDialog();

        NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(token, state);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.dd("nxtoyNexonsnResult:" + result);

                dismissProgressDialog();

                // Any code other than SUCCESS shows the server's errorText and leaves the dialog
                // open for another attempt.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(result.errorText);

                    return;
                }

                NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult) result;
                // Fills in the string form from the numeric field; for example, a nexonSN of 123
                // becomes "123".
                nexonSNResult.result.nexonSNString = Long.toString(nexonSNResult.result.nexonSN);

                dispatchSuccess(nexonSNResult, null);
                // The dismiss comes after the dispatch, so when teardown runs the listener is
                // already null and no cancel follows the success.
                dismiss();
            }
        });
    }

    /**
     * Shared end point of both the OAuth path and the native path, and also the retry target after
     * Turnstile verification succeeds.
     */
    private void requestNexonSNWithAuthInfo(@NonNull NXPProviderAuthenticationInfo providerAuthInfo) {
        showProgressDialog();

        GetNexonSNCallback getNexonSNCallback = (result) -> {
            dismissProgressDialog();

            int errorCode = result.errorCode;

            if (errorCode == AuthErrorCode.NeedTurnstileVerification.value) {
                // Wraps the failed result in an NXPAuthError that carries providerAuthInfo;
                // handleTurnstileVerification then looks that info up in the error's dataSet.
                NXPAuthError authError = new NXPAuthError(result.errorCode, result.errorText, result.errorDetail, providerAuthInfo);
                handleTurnstileVerification(authError);
                return;
            }

            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // On failure the password characters held by the auth info are cleared before the
                // alert is shown.
                providerAuthInfo.clearPasswordChars();

                showAlertMessage(result.errorText);

                return;
            }

            // Provider info is only passed back for native sign-in.
            NXPProviderAuthenticationInfo providerInfo = useNative() ? providerAuthInfo : null;

            // Dismissing right after dispatch closes the dialog; the listener is already null at
            // that point, so teardown adds nothing.
            dispatchSuccess(result, providerInfo);
            dismiss();
        };

        // NXCom accounts are looked up with their id and password. Every other type uses the
        // membership-id request.
        if (providerAuthInfo.getLoginType() == NXToyLoginType.LoginTypeNXCom.getValue()) {
            getNexonSNByNexonAuthInfo(providerAuthInfo, getNexonSNCallback);
        } else {
            getNexonSNByMembershipInfo(providerAuthInfo, getNexonSNCallback);
        }
    }

    /**
     * The Turnstile token wraps the original auth info and reruns requestNexonSNWithAuthInfo,
     * which can ask for verification again. Any exception, such as a failed cast of the dataSet
     * entry, is shown as TOY_SDK_INTERNAL_LOGIC_ERROR.
     */
    private void handleTurnstileVerification(NXPAuthError authError) {
        try {
            NXPProviderAuthenticationInfo originalAuthInfo = (NXPProviderAuthenticationInfo) authError.dataSet.get("NXPProviderAuthenticationInfo");

            NUITurnstile.SuccessCallback onSuccess = (String cfToken) -> {
                NXPProviderAuthenticationInfo turnstileAuthInfo = new NXPTurnstileProviderAuthenticationInfo(originalAuthInfo, cfToken, null);

                requestNexonSNWithAuthInfo(turnstileAuthInfo);
            };

            NUITurnstile.FailureCallback onFailure = (int errorCode, String errorMessage) -> {
                showSignInErrorMessageUsingAlertDialog(errorCode, errorMessage);
            };

            NUITurnstile turnstile = new NUITurnstile();
            turnstile.showTurnstileDialog(getActivity(), onSuccess, onFailure);
        } catch (Exception e) {
            int errorCode = NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode();
            String message = "Exception occurred while creating NXPPendingAuthenticationInfo instance(errorCode: 2701), message is: " + e.getMessage();

            showSignInErrorMessageUsingAlertDialog(errorCode, message);
        }
    }

    /**
     * Only LoginTypeNaver sends a password, built from the auth info's characters when they are
     * present. Every other type sends a null password but still passes getFbBizToken().
     */
    private void getNexonSNByMembershipInfo(@NonNull NXPProviderAuthenticationInfo providerAuthInfo, @NonNull GetNexonSNCallback getNexonSNCallback) {
        String password = null;

        if (providerAuthInfo.getLoginType() == NXToyLoginType.LoginTypeNaver.getValue()) {
            char[] passwordChars = providerAuthInfo.getPasswordChars();

            if (passwordChars != null) {
                password = new String(passwordChars);
            }
        }

        NXToyGetNexonSNByMembershipIdRequest request = new NXToyGetNexonSNByMembershipIdRequest(providerAuthInfo.getLoginType(), providerAuthInfo.getId(), providerAuthInfo.getFbBizToken(), password);

        NXToyRequestPostman.getInstance().postRequest(request, (result) -> {
            ToyLog.dd("getNexonSNResult:" + result);

            // The cast assumes the postman returns the membership-id result type for this request.
            // The result is then reshaped so that the shared callback receives one type.
            NXToyNexonSNResult ret = convertToNexonSNResult((NXToyGetNexonSNByMembershipIdResult) result);

            getNexonSNCallback.onComplete(ret);
        });
    }

    /**
     * An empty or null password ends the lookup with no network call, and the callback gets
     * TOY_SDK_INTERNAL_LOGIC_ERROR with the text "password is empty".
     */
    private void getNexonSNByNexonAuthInfo(@NonNull NXPProviderAuthenticationInfo providerAuthInfo, @NonNull GetNexonSNCallback getNexonSNCallback) {
        final char[] password = providerAuthInfo.getPasswordChars();

        if (NXCharUtil.isNullOrEmpty(password)) {
            NXToyNexonSNResult nexonSNResult = new NXToyNexonSNResult(NXToyErrorCode.TOY_SDK_INTERNAL_LOGIC_ERROR.getCode(), "password is empty");
            getNexonSNCallback.onComplete(nexonSNResult);

            return;
        }

        // Sends the Turnstile token only when the info came back from handleTurnstileVerification,
        // and an empty string otherwise.
        final String cfToken = (providerAuthInfo instanceof NXPTurnstileVerificationInfo) ?
                ((NXPTurnstileVerificationInfo)providerAuthInfo).getCfToken() : "";

        NXToyGetNexonSNByNXKLoginRequest GetNexonSNRequest = new NXToyGetNexonSNByNXKLoginRequest(providerAuthInfo.getId(), password, cfToken);

        NXToyRequestPostman.getInstance().postRequest(GetNexonSNRequest, (getNexonSNResult) -> {
            NXToyNexonSNResult nxToyResult = (NXToyNexonSNResult) getNexonSNResult;

            // The result is read without checking errorCode first, so this line assumes
            // result.result is present even when the request fails.
            nxToyResult.result.nexonSNString = String.valueOf(nxToyResult.result.nexonSN);

            getNexonSNCallback.onComplete(nxToyResult);
        });
    }

    /**
     * Copies the error fields and IDs field by field. The string nexonSN is parsed into the long
     * field, so "42" gives 42. A value that does not parse is only logged, and the long keeps its
     * default. guid is set only when npSN is not zero.
     */
    private NXToyNexonSNResult convertToNexonSNResult(@NonNull NXToyGetNexonSNByMembershipIdResult result) {
        NXToyNexonSNResult ret = new NXToyNexonSNResult();

        ret.errorCode = result.errorCode;
        ret.errorText = result.errorText;
        ret.errorDetail = result.errorDetail;
        ret.result.memSNUuid = result.result.memSNUuid;
        ret.result.nexonSNString = result.result.nexonSN;
        ret.result.npSN = result.result.npSN;

        if (ret.result.npSN != 0) {
            ret.result.guid = String.valueOf(ret.result.npSN);
        }

        try {
            ret.result.nexonSN = Long.parseLong(ret.result.nexonSNString);
        } catch (NumberFormatException e) {
            ToyLog.d("numberFormatException e:" + e);
        }

        return ret;
    }

    private void showAlertMessage(@NonNull String message) {
        Activity activity = getActivity();

        // Once the fragment is detached from its activity there is nowhere to show the alert, so
        // the message is dropped.
        if(activity == null) {
            return;
        }

        String confirmMessage = getLocalizedContext().getString(R.string.confirm);

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(confirmMessage, null);
        dialog.show();
    }

    private void showSignInErrorMessageUsingAlertDialog(int errorCode, String errorText) {
        ToyLog.d("original errorCode:" + errorCode + " , message:" + errorText);

        // The per-provider cancel codes from four providers become LOGIN_USER_CANCELED with the
        // localized cancel text, so every cancel looks the same to the user.
        if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode()
            || errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode()
            || errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode()
            || errorCode == NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode()) {
            // convert to LOGIN_USER_CANCELED error
            errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            errorText = getLocalizedContext().getString(R.string.npres_logincancel);
        };

        // Example: text "Login canceled" with code 5 becomes "Login canceled(5)".
        String alertMessage = errorText + "(" + errorCode + ")";

        showAlertMessage(alertMessage);
    }

    /**
     * Copying the listener and clearing the field before the call means any later dispatch,
     * including the teardown cancel, does nothing.
     */
    private void dispatchSuccess(@NonNull NXToyNexonSNResult getNexonSNResult, @Nullable NXPProviderAuthenticationInfo providerInfo) {
        if (resultListener == null) {
            return;
        }

        NXPGetNexonSNListener listener = resultListener;

        resultListener = null;

        listener.onSuccess(getNexonSNResult, providerInfo);
    }

    private void dispatchFailure(int errorCode, String errorText) {
        if (resultListener == null) {
            return;
        }

        NXPGetNexonSNListener listener = resultListener;

        resultListener = null;

        listener.onFailure(errorCode, errorText);
    }

    /**
     * Must be called before a result arrives; without a listener, dispatchSuccess and
     * dispatchFailure return without doing anything.
     */
    public void setResultListener(NXPGetNexonSNListener listener) {
        this.resultListener = listener;
    }

    /**
     * onSuccess receives the provider info only on the native path, and null otherwise.
     */
    public interface NXPGetNexonSNListener {
        void onSuccess(@NonNull NXToyNexonSNResult getNexonSNResult, @Nullable NXPProviderAuthenticationInfo providerInfo);

        void onFailure(int errorCode, @NonNull String errorText);
    }

    /**
     * Internal callback that lets both lookup requests feed the same handling in
     * requestNexonSNWithAuthInfo.
     */
    private interface GetNexonSNCallback {
        void onComplete(@NonNull NXToyNexonSNResult getNexonSNResult);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getView() is null before the view is created or after it is destroyed; the membership
        // buttons are redrawn only while the fragment is attached.
        final NUILoginSelectView loginSelectView = (NUILoginSelectView) getView();

        if (loginSelectView != null && isAdded()) {
            loginSelectView.updateMembershipUI(getActivity());
        }
    }
}
