/*
 * Shows a dialog that hosts a WebView, loads a third-party login page and watches its navigation
 * for a completion URL that carries a token. newInstance stores the TPA type, the "nxp" scheme,
 * the package name and a freshly generated state in the arguments. createView reads them back to
 * build the page URL and calls initTPALogin, which configures the WebView before loading. When
 * NXTPAWebViewClient sees the completion URL, it extracts the token, reports it with the stored
 * state through WebTPACallback, then dismisses. Each callback fires at most once, because the
 * dispatch helpers clear their listener before calling it, and teardown reports a close only when
 * no result was sent.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.security.SecureRandom;

/***
 * <p>TPA 로그인을 위한 Dialog</p>
 */
@SuppressWarnings("NullableProblems")
public class NXPNXComLoginByTPADialog extends NPDialogBase {
    /**
     * Set by either result dispatch. dispatchResultOnTeardown checks it so that a dismiss
     * following a success or failure does not also report a close.
     */
    private boolean didDispatchResult = false;

    public interface WebTPACallback {
        void onSuccess(@NonNull final String token, @NonNull final String state);

        void onFailure(@NonNull final String message);
    }

    public interface WebTPACloseCallback {
        void onClose();
    }

    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_TPA_TYPE = "tpaType";
    public static final String KEY_TPA_STATE = "state";

    private WebTPACallback resultListener;
    private WebTPACloseCallback closeListener;

    /**
     * The listener is copied to a local and the field cleared before the call, so a later success
     * or failure finds null and returns. If no listener was set, nothing is recorded and
     * didDispatchResult stays false.
     */
    private void dispatchSuccess(@NonNull final String token,
                                 @NonNull final String state) {
        final WebTPACallback listener = resultListener;
        if (listener == null) {
            return;
        }
        resultListener = null;
        didDispatchResult = true;
        listener.onSuccess(token, state);
    }

    private void dispatchFailure(@NonNull final String message) {
        final WebTPACallback listener = resultListener;
        if (listener == null) {
            return;
        }
        resultListener = null;
        didDispatchResult = true;
        listener.onFailure(message);
    }

    /**
     * Uses the same one-shot pattern for the close callback, but leaves didDispatchResult
     * untouched because a close is not a result.
     */
    private void dispatchClose() {
        final WebTPACloseCallback listener = closeListener;
        if (listener == null) {
            return;
        }
        closeListener = null;
        listener.onClose();
    }

    /***
     * <p> newInstance() 함수를 통해 인스턴스를 생성 할 것을 권장한다.</p>
     *
     * @see NXPNXComLoginByTPADialog#newInstance(Activity, String)
     */
    public NXPNXComLoginByTPADialog() {
        super();
    }

    /**
     * Draws 64 characters, each an independent SecureRandom pick from the 65-character alphabet of
     * letters, digits, underscore, dot and hyphen. The post-increment test runs the body for count
     * 0 through 63, so exactly 64 characters are produced. All of them are unreserved URL
     * characters, so the value can go into the query string without percent-encoding.
     */
    private static String generatorTPAStateString() {
        SecureRandom random = new SecureRandom();
        String key1 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";
        StringBuilder result = new StringBuilder();
        int count = 0;
        while (count++ < 64) {
            int index = random.nextInt(key1.length());
            result.append(key1.charAt(index));
        }
        return result.toString();
    }

    /**
     * Overrides the base teardown hook. If a success or failure was already dispatched, it does
     * nothing. Otherwise the dialog is ending without a result, for example through the close
     * button, so the close listener is notified.
     */
    @Override
    protected void dispatchResultOnTeardown() {
        if (didDispatchResult) {
            return;
        }
        dispatchClose();
    }

    // =============================================================================================
    // UI Components
    // =============================================================================================

    /***
     * <p>TPA 인증에 필요한 정보를 전달 받아 TPALoginDialog 생성후 반환한다.</p>
     * <p>생성된 TPALoginDialog 객체에서 setting 함수를 통해 설정을 추가한다.</p>
     * @param activity Context
     * @param tpaType 인증을 진행할 TPA의 타입
     * @return 생성된 TPALoginDialog 객체
     */
    public static NXPNXComLoginByTPADialog newInstance(@NonNull final Activity activity,
                                                       final String tpaType) {

        // Each instance gets its own state here. The same value is placed in the page URL by
        // createView and handed back with the token by shouldOverrideUrlLoading.
        final NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_TPA_TYPE, tpaType);
        args.putString(KEY_SCHEME, "nxp");
        args.putString(KEY_PACKAGE, activity.getPackageName());
        args.putString(KEY_TPA_STATE, generatorTPAStateString());

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull final LayoutInflater layoutInflater,
                           @Nullable final ViewGroup viewGroup) {

        setDialogContentView(R.layout.nui_common_web_legacy);

        // The WebView is created in code with the Activity and added with -1 by -1, which is
        // MATCH_PARENT in both directions, so it fills the container.
        final FrameLayout webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        webView = new WebView(getActivity());
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        backButton = findViewById(R.id.backBtn);
        // The back button is hidden but keeps its layout space. Leaving the dialog goes through
        // the close button, which routes to onBackPressed.
        backButton.setVisibility(View.INVISIBLE);

        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull final View v) {
                NXPNXComLoginByTPADialog.this.onBackPressed();
            }
        });

        final String tpaType = getArguments().getString(KEY_TPA_TYPE);
        final String scheme = getArguments().getString(KEY_SCHEME);
        final String state = getArguments().getString(KEY_TPA_STATE);

        // The TPA type becomes the last path segment and scheme and state go in the query, all
        // unescaped. For example, type "x" yields ".../login/app/x?scheme=nxp&state=" followed by
        // the 64-character state. A null type is concatenated as the text "null".
        final String url = "https://"
                + "login.portal.example"
                + "/login/app/"
                + tpaType
                + "?scheme="
                + scheme
                + "&state="
                + state;

        initTPALogin(url);
        return getView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run before loadUrl so that the custom client is in place to catch the completion URL.
     * JavaScript is enabled, and the cache and all cookies are cleared so that the page starts
     * without a previous session.
     */
    private void initWebView() {
        NXToyCommonPreferenceController.getInstance().getLocale();

        webView.setWebViewClient(new NXTPAWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUserAgentString(webSettings.getUserAgentString() + " GSSDK-Android/1.6.34");
        webSettings.setUserAgentString(
                "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        webView.clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
    }

    public void initTPALogin(final String url) {
        this.initWebView();
        webView.loadUrl(url);
    }

    /***
     * <p>TPA 로그인 dialog 에서 필요한 어떠한 설정을 할 수 있는 함수</p>
     */
    public void setCloseListener(final WebTPACloseCallback closeListener) {
        this.closeListener = closeListener;
    }

    /***
     * <p>TPA 로그인 dialog 에서 필요한 어떠한 설정을 할 수 있는 함수</p>
     */
    public void setResultListener(final WebTPACallback resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Shows the progress dialog when a page starts and hides it when the page finishes or fails.
     * It also intercepts the completion URL.
     */
    public class NXTPAWebViewClient extends WebViewClient {

        private static final String TPA_LOGIN_COMPLETION_SCHEME = "nxp://ExampleTPAAuth";

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgressDialog();
            ToyLog.d("onPageFinished:" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressDialog();
            ToyLog.d("onPageStarted:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            dismissProgressDialog();
            ToyLog.d("onReceivedError. " + errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs that begin with the completion prefix are consumed here. Every other URL
            // falls through to default handling and loads normally.
            if (url.startsWith(TPA_LOGIN_COMPLETION_SCHEME)) {
                ToyLog.d("shouldOverrideUrlLoading" + TPA_LOGIN_COMPLETION_SCHEME);

                final String tokenValue;

                try {
                    // The token is everything after the first "=" that follows "token=", up to the
                    // end of the URL, so "...?token=abc" gives "abc". Without "token=", indexOf
                    // returns -1 and substring throws, which is reported as a failure.
                    String tokenString = url.substring(url.indexOf("token="));
                    tokenValue = tokenString.substring(tokenString.indexOf("=") + 1);

                    ToyLog.d("tokenValue received");
                } catch (IndexOutOfBoundsException e) {
                    dispatchFailure("internal parsing error occurred.");
                    dismiss();
                    return true;
                }

                // The state is the one generated in newInstance, read from the arguments rather
                // than parsed from the URL.
                final String state = getArguments().getString(KEY_TPA_STATE);

                ToyLog.d("state : " + state);
                // Dispatching before dismiss sets didDispatchResult first, so the teardown that
                // follows does not also report a close.
                dispatchSuccess(tokenValue, state);

                dismiss();

                // Returning true stops the WebView from trying to load the custom-scheme URL.
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
