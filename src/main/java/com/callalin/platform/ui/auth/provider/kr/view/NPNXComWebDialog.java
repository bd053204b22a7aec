package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.Locale;

import kr.co.callalin.android.sns.NPAuthListener;

public class NPNXComWebDialog extends NPDialogBase {
    public static final String TAG = "NPNXComWebDialog";

    /**
     * Bundle key under which the authsuccess branch stores the raw query string; the authpopup
     * callback reads the same key from the nested dialog's result.
     */
    public static final String KEY_RESULT = "NXComResult";
    public static final String KEY_APPCRYPT = "appcrypt";
    public static final String NICKNAME = "nickname";
    public static final String EMAIL = "email";
    public static final String BIRTHDAY = "birtyday";
    
    /**
     * Receives the outcome of the webviewclose and authsuccess links; both report the SUCCESS
     * code, so only the presence of KEY_RESULT in the bundle tells them apart.
     */
    protected NPAuthListener resultListener;
    protected OnCloseListener closeListener;

    public interface OnCloseListener {
        void onClose();
    }

    public class NXJoinWebViewClient extends WebViewClient {
        /**
         * Each prefix is tested with startsWith in shouldOverrideUrlLoading, after web and
         * about:blank URLs have already been let through.
         */
        private String authpopupPrefix = "nxp://authpopup/?openurl=";
        private String webviewClosePrefix = "nxp://webviewclose";
        private String authSuccessPrefix = "nxp://authsuccess/?callbackfunc=";
        private String userverifySuccessPrefix = "nxp://realnamesuccess";

        private Activity activity;

        public NXJoinWebViewClient(Activity activity) {
            this.activity = activity;
        }

        /**
         * Pairs with onPageStarted: every started load shows the progress dialog, and it is
         * dismissed either here or in onReceivedError.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            dismissProgressDialog();
            ToyLog.dd("NXJoinWebViewClient.onPageFinished, url:" + url);
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            showProgressDialog();
            ToyLog.dd("NXJoinWebViewClient.onPageStarted, url:" + url);
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            dismissProgressDialog();
            ToyLog.e("NXJoinWebViewClient.onReceivedError, " + errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            ToyLog.dd("NXJoinWebViewClient.shouldOverrideUrlLoading:" + url);

            // http(s) 로 시작하는 경우 WebView 에서 로딩한다.
            if (url.startsWith("http") || url.startsWith("about:blank")) {
                return false;
            }

            // Example: after the prefix is stripped, "page?a=1&protocol=webkit" splits into url
            // "page" and arg "a=1&". The nested dialog is opened with these two values.
            if (url.startsWith(authpopupPrefix)) {
                url = url.replace(authpopupPrefix, "");

                int argIndex = url.indexOf("?");
                // '?' 가 없으면 예외가 발생한다.
                String arg = url.substring(argIndex + 1);
                url = url.substring(0, argIndex);
                arg = arg.replace("protocol=webkit", "");

                final NPNXComSignUpUserAuthWebDialog dialog = NPNXComSignUpUserAuthWebDialog.newInstance(this.activity, url, arg);
                dialog.setResultListener(new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, @NonNull String errorMessage, Bundle data) {
                        // A failed nested result is ignored and this dialog stays open; an empty
                        // result instead closes this dialog.
                        if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            return;
                        }

                        String result = data.getString(KEY_RESULT);
                        if (NXStringUtil.isNullOrEmpty(result)) {
                            dismiss();
                            return;
                        }

                        // The first parsed value is the callback name, and the rest become its
                        // arguments in order.
                        ArrayList<String> rspValues = parseQueryString(result);
                        String functionName = Uri.decode(rspValues.get(0));
                        if (!isJsFunctionName(functionName)) {
                            ToyLog.d("invalid callback function name");
                            return;
                        }
                        String javascript = "javascript:";
                        // A built-in such as eval or setTimeout runs a string argument as script,
                        // so the call is made only when the name holds a function of the page's
                        // own; a built-in's source text reads "[native code]".
                        String function = javascript + "if(Function.prototype.toString.call(" + functionName + ").indexOf("
                                + toJsStringLiteral("[native code]") + ")<0)" + functionName;
                        int idx = 1;
                        function += "(";
                        while (idx < rspValues.size()) {
                            function += toJsStringLiteral(rspValues.get(idx));
                            idx++;
                            if (idx < rspValues.size()) {
                                function += ",";
                            }
                        }

                        function += ");";

                        NPNXComWebDialog.this.webView.loadUrl(function);
                    }
                });
                dialog.showDialog(this.activity, "NPNXComSignUpUserAuthWebDialog");
                return true;
            }

            // 웹 페이지를 통해서 nxp://webviewclose
            // 의 호출이 발생한다면 웹뷰 Dialog 를 종료한다.
            if (url.startsWith(webviewClosePrefix)) {
                // The close link is reported as SUCCESS with an empty bundle before the dialog is
                // dismissed.
                if (resultListener!=null) {
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "close webview", new Bundle());
                }
                dismiss();
                return true;
            }

            if (url.startsWith(authSuccessPrefix)){
                String params = url.substring(url.indexOf('?') + 1);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_RESULT, params);
                if (resultListener!=null) {
                    resultListener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", bundle);
                }
                dismiss();
                return true;
            }
            else if (url.startsWith(userverifySuccessPrefix)) {
                // Defers to the default WebViewClient, which returns false, so the WebView handles
                // the URL itself.
                return super.shouldOverrideUrlLoading(webView, url);
            }
            else if (url.startsWith("intent://")) {
                Intent intent = null;
                try {
                    // If parsing fails the intent stays null, and the URL is consumed without any
                    // action.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                }
                catch (Exception e) {
                    ToyLog.d("intent exception:" + e.getMessage());
                }

                if (null == intent) {
                    // 여기가 타면 무언가 잘못됐다고 봐야한다.
                    return true;
                }

                // Adding the browsable category and clearing the component and selector leave only
                // implicit matching, so the page cannot name a specific activity; only activities
                // that accept browsable intents can resolve it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                PackageManager manager = activity.getPackageManager();
                ComponentName info = intent.resolveActivity(manager);
                if (info != null) {
                    startActivity(intent);
                }
                else {
                    // When no installed app handles the intent, this tries a store page for the
                    // intent's package. If that cannot resolve either, the URL is still consumed
                    // and nothing opens.
                    String packageName = intent.getPackage();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                    ComponentName marketInfo = marketIntent.resolveActivity(manager);
                    if (marketInfo != null) {
                        startActivity(marketIntent);
                        return true;
                    }
                }
                return true;
            }

            // Any other scheme is offered to the system as ACTION_VIEW. A launch failure is only
            // logged, and returning true keeps the WebView from trying to load the URL.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                ToyLog.d("startActivity exception:" + e.getMessage());
            }

            return true;
        }
    }

    /**
     * Must run before any load, because JavaScript is required both for the javascript: URLs built
     * by the authpopup callback and for the back-key script. The user agent keeps its default text
     * with an SDK tag appended.
     */
    private void initWebView() {
        NXToyCommonPreferenceController.getInstance().getLocale();

        webView.setWebViewClient(new NXJoinWebViewClient(getActivity()));
        
        final WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        String userAgent = settings.getUserAgentString();

        String sdkVersion = "1.6.34";
        userAgent += " GSSDK-Android/" + sdkVersion;

        settings.setUserAgentString(userAgent);
    }

    /**
     * The theme travels in the fragment arguments. Any appcrypt value that initNXAuth reads must
     * be added to these same arguments by the caller.
     */
    public static NPNXComWebDialog newInstance(Activity activity) {
        NPNXComWebDialog f = new NPNXComWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        f.setArguments(args);
        return f;
    }

    /**
     * Accepts a Java-style identifier that may also contain dots after its first character. For
     * example, "app.onAuth" passes, while "a()" and ".x" fail. This keeps the callback name from
     * carrying extra script.
     */
    private static boolean isJsFunctionName(String name) {
        if (name == null || name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c != '.' && !Character.isJavaIdentifierPart(c)) {
                return false;
            }
        }
        return true;
    }

    private static String toJsStringLiteral(String value) {
        String decoded = Uri.decode(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < decoded.length(); i++) {
            char c = decoded.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Returns only the values of pairs that split into exactly two parts, so order is kept but
     * keys are dropped. Example: "cb=fn&x=1&flag&y=a=b" gives ["fn", "1"], because "flag" and
     * "y=a=b" are skipped.
     */
    public static ArrayList<String> parseQueryString(String result) {
        ArrayList<String> args = new ArrayList<>();
        String[] array = result.split("&");
        for (String str : array) {
            String[] tmp = str.split("=");
            if (tmp.length == 2) {
                args.add(tmp[1]);
            }
        }
        return args;
    }

    /**
     * The WebView is created in code and fills the container. The back button is hidden, because
     * the hardware back key is routed to the page instead.
     */
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        this.setDialogContentView(R.layout.nui_common_web_legacy);

        FrameLayout container = (FrameLayout) findViewById(R.id.webViewContainer);
        webView = new WebView(this.getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(webView, layoutParams);

        backButton = findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);

        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(@NonNull View swallowView) {
                dismiss();
            }
        });
        return getView();
    }

    /**
     * Clears the listener after calling it, so a repeated teardown does not notify twice.
     */
    @Override
    protected void dispatchResultOnTeardown() {
        if (closeListener != null) {
            closeListener.onClose();
            closeListener = null;
        }
    }

    /**
     * Requires createView to have run, since it uses the WebView built there. The appcrypt
     * argument defaults to empty when absent and is appended to the query without encoding.
     */
    public void initNXAuth() {
        initWebView();

        String url = "https://member.example/mobile/verify/realname.aspx?pagetype=2";
        url += "&";
        url += KEY_APPCRYPT;
        url += "=";
        url += getArguments().getString(KEY_APPCRYPT, "");
        webView.loadUrl(url);
    }

    public void initNXJoinAuth(String url, String aid) {
        initWebView();
        // Sends the aid as the raw POST body, encoded with the platform default charset.
        webView.postUrl(url, aid.getBytes());
    }

    /**
     * Gives the localized loading text from resources.
     */
    public String loadingMessage() {
        return getString(R.string.progress_loading);
    }

    /**
     * Does not dismiss the dialog; the page decides, and it can close the dialog by navigating to
     * the webviewclose link.
     */
    @Override
    public void onBackPressed() {
        // 하드웨어 BACK 키 입력 시 웹 페이지의 Back 스크립트를 호출한다.
        webView.loadUrl("javascript:MFW.Back();");
    }

    /**
     * Called once from dispatchResultOnTeardown, which then clears it.
     */
    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }
}
