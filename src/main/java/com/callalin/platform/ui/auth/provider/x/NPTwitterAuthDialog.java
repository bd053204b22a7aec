/*
 * Shows a full-screen dialog holding a WebView that walks the user through Twitter's OAuth sign-in
 * and records the outcome in three public fields. When the dialog is shown, a background thread
 * asks twitter4j for a request token, stores its token and secret on the NPTwitter object, and
 * loads the authorization page on the UI thread. The WebViewClient checks each page start against
 * the callback URL taken from NPTwitter at construction. A denied parameter, a malformed query or
 * a missing verifier sets an error, while a verifier is put in the bundle under oauthVerifier.
 * Each of these paths dismisses the dialog, and a back press records a user cancel.
 */
package com.callalin.platform.ui.auth.provider.x;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter 인증에 사용할 다이얼로그를 뿌려 주는 클래스.
 */

public class NPTwitterAuthDialog extends Dialog {

    /*
     * Progress dialog
     */
    private ProgressDialog mSpinner;

    /**
     * Twitter 인증에사용할 Webview
     */
    private WebView mWebView;

    /**
     * Twitter 인증에 필요한 레이아웃
     */
    private FrameLayout mContent;

    /**
     * Twitter 인증 결과 처리를 위한 리스너
     */
    private NPAuthListener mListener;

    /**
     * Posts WebView work onto the UI thread from background threads; it is set only by the
     * three-argument constructor.
     */
    private Activity activity;
    private NPTwitter sns;
    /**
     * Copied from NPTwitter once in the constructor, so it must be configured there before the
     * dialog is built; page starts are matched against it by prefix.
     */
    private String callbackURL;

    static final float[] DIMENSIONS_DIFF_LANDSCAPE = {20, 60};
    static final float[] DIMENSIONS_DIFF_PORTRAIT = {40, 60};
    static final FrameLayout.LayoutParams FILL =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
    static final int MARGIN = 4;
    static final int PADDING = 2;
    static final String DISPLAY_STRING = "touch";
    static final String FB_ICON = "icon.png";
    private String mUrl;
    private ImageView mCrossImage;
    static final int FB_BLUE = 0xFF6D84B4;

    /**
     * Checks isShowing so both the token thread and onStop can call it without dismissing a
     * spinner that is already gone.
     */
    private void dismissSpinner() {
        if (mSpinner != null && mSpinner.isShowing()) {
            mSpinner.dismiss();
        }
    }

    /**
     * Twitter 인증 처리를 위해 사용되는 다이얼로그 생성자
     * 
     * @param context Android context
     */
    public NPTwitterAuthDialog(Context context) {
        super(context);
    }
    
    /**
     * Twitter 인증 처리를 위해 사용되는 다이얼로그 생성자
     * 
     * @param context Android context
     * @param sns Twitter 인스턴스와 토큰을 관리하는 객체
     * @param listener 인증 요청 결과를 받을 리스너
     */
    public NPTwitterAuthDialog(Activity context, NPTwitter sns,
            NPAuthListener listener) {

        // The translucent, title-less theme lets the dialog cover the activity; onCreate also
        // makes the window full-screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mListener = listener;
        this.sns = sns;
        activity = context;
        callbackURL = sns.getCallbackURL();
    }

    /**
     * Splits on '&' and then '=' and URL-decodes each value as UTF-8, e.g.
     * "oauth_token=abc&oauth_verifier=x%20y" gives {oauth_token=abc, oauth_verifier=x y}; an empty
     * string yields an empty map.
     */
    public static HashMap<String, String> parseQueryString(String paramString) {

        HashMap<String, String> map = new HashMap<String, String>();
        String[] params = paramString.split("&");
        for (String param : params) {
            String[] pair = param.split("=");
            // Pieces that do not split into exactly two parts are dropped: "a=b=c" gives three and
            // "a=" gives one, because split discards trailing empty strings. A repeated key keeps
            // its last value.
            if (pair.length == 2) {
                try {
                    map.put(pair[0], URLDecoder.decode(pair[1], "UTF8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return map;
    }

    /**
     * 사용할 Webview를 셋업하는 메소드
     * 
     * @param margin Webview 밖으로 나가지 않도록 하기 위해 사용 되는 margin 값
     */
    private void setUpWebView(int margin) {
        // mContent must already exist, which onCreate ensures by creating it before calling here.
        LinearLayout webViewContainer = new LinearLayout(getContext());
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Placeholder text stays visible until the request-token thread loads the authorization
        // URL.
        mWebView.loadData("Loading...", "text/plain", "UTF8");

        mWebView.setLayoutParams(FILL);
        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }

    private void stopWebview() {
        // stopLoading is posted through the activity because WebView calls must run on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.stopLoading();
            }
        });

    }

    /**
     * 백버튼 이벤트 처리를 override 한 메소드 사용자가 노출된 다이얼로그에서 로그인을 취소 하였을 경우 이벤트를 처리.
     */
    public void onBackPressed() {
        // Records a user cancel before the base class cancels the dialog, so the outcome fields
        // already hold it when dismissal happens.
        errorCode = NXToyErrorCode.TWITTER_USER_CANCELED.getCode();
        errorDetail = "cancel";
        bundle = null;
        super.onBackPressed();
    };

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            ToyLog.d("onLoadResource(). url:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ToyLog.d("onPageFinished(). url" + url);
            // A page whose URL contains login/error is backed out of, so the user returns to the
            // previous page if there is one.
            if (url.contains("login/error")) {
                if (view.canGoBack()) {
                    // 이전 페이지로 이동
                    view.goBack();
                }
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ToyLog.d("onPageStarted(). url : " + url);
            // Checked before the general callback branch because a denial URL also starts with the
            // callback URL; forms with and without a slash before the query are both matched.
            if (url.startsWith(callbackURL+"?denied=") || url.startsWith(callbackURL+"/?denied=")) {
                // 사용자 취소
                view.stopLoading();
                errorCode = NXToyErrorCode.TWITTER_USER_CANCELED.getCode();
                errorDetail = "cancel";
                bundle = null;
                dismiss();
                return;
            } else if (url.startsWith(callbackURL)) {
                String uriString = url.replace(callbackURL, "");
                String[] params = uriString.split("\\?");
                HashMap<String, String> map = null;

                ToyLog.d("twitter args process");

                // More than one '?' leaves the query ambiguous, so it is treated as a token
                // failure.
                if (params.length > 2) {
                    // 이상함
                    view.stopLoading();
                    errorCode = NXToyErrorCode.TWITTER_GET_TOKEN_FAIL
                            .getCode();
                    errorDetail = "Login Failed";
                    bundle = null;
                    dismiss();
                    return;

                } else if (params.length == 2) {
                    map = parseQueryString(params[1]);
                }

                if (map != null) {
                    ToyLog.d("twitter args process = " + map.toString());
                }

                // A callback without a query leaves map null, and a query without oauth_verifier
                // returns null from the map; both reach the failure branch below.
                final String oauthVerifier = map != null ? map.get("oauth_verifier") : null;

                view.stopLoading();
                if (oauthVerifier != null) {
                    final Twitter twitter = sns.getTwitterInstance();
                    ToyLog.d("twitter thread start  ");
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String requestToken = sns
                                        .getTwitterRequestToken();
                                String requestSecretToken = sns
                                        .getTwitterRequestSecretToken();

                                // Rebuilds the request token from the token and secret saved by
                                // the onShow thread and exchanges it, with the verifier from the
                                // callback URL, for an access token.
                                RequestToken totRequest = new RequestToken(
                                        requestToken, requestSecretToken);
                                AccessToken accessToken = twitter
                                        .getOAuthAccessToken(totRequest,
                                                oauthVerifier);
                                if (accessToken == null) {
                                    ToyLog.d("Twitter login result accessToken null");
                                    return;
                                }

                                ToyLog.v("Twitter login result. accessToken received");

                                // The access token and secret are stored on NPTwitter and set on
                                // the Twitter instance before initInstance, and only then is the
                                // listener given code 0.
                                sns.setTwitterToken(accessToken.getToken());
                                sns.setTwitterSecretToken(accessToken
                                        .getTokenSecret());
                                twitter.setOAuthAccessToken(accessToken);

                                sns.initInstance();

                                mListener.onResult(0, "Login Success", null);

                            } catch (TwitterException e) {
                                e.printStackTrace();
                                mListener.onResult(NXToyErrorCode.TWITTER_TOKEN_SETUP_FAIL.getCode(), e.toString(), null);
                            }
                        }
                    });

                } else {
                    errorCode = NXToyErrorCode.TWITTER_GET_TOKEN_FAIL.getCode();
                    errorDetail = "oauth verifier is null";
                    bundle = null;
                    dismiss();
                    return;
                }
                // Success path: the verifier goes back in the bundle under oauthVerifier, with
                // errorCode 0 and an empty detail.
                stopWebview();
                view.stopLoading();
                errorCode = 0;
                errorDetail = "";
                bundle = new Bundle();
                bundle.putString("oauthVerifier", oauthVerifier);
                dismiss();

                return;

            }
        }
    };

    /**
     * Defaults describe a user cancel, so a dismissal that sets nothing else reads as cancelled;
     * bundle is non-null only on the success path.
     */
    public int errorCode = NXToyErrorCode.TWITTER_USER_CANCELED.getCode();
    public String errorDetail = "cancel";
    public Bundle bundle;

    /**
     * Dialog를 만들기 위해 오버라이드한 메소드
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner covers the request-token network call started from onShow.
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        // Window features are requested here, before addContentView at the end, because Android
        // rejects feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContent = new FrameLayout(getContext());

        // The token fetch starts when the dialog is shown and runs on its own thread, because
        // getOAuthRequestToken makes a network call.
        this.setOnShowListener(new OnShowListener() {

            public void onShow(final DialogInterface dialog) {
                mSpinner.show();
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            final RequestToken requestToken = sns
                                    .getTwitterInstance().getOAuthRequestToken();

                            ToyLog.d("Save Twitter info. requestToken received");

                            // Token and secret are saved before the page loads, because callback
                            // handling later rebuilds the request token from them.
                            sns.setTwitterRequestToken(requestToken.getToken());
                            sns.setTwitterRequestSecretToken(requestToken
                                    .getTokenSecret());

                            dismissSpinner();
                            activity.runOnUiThread(new Runnable() {

                                public void run() {
                                    // Loading the page has to happen on the UI thread, so it is
                                    // posted through the activity.
                                    mWebView.loadUrl(requestToken
                                            .getAuthorizationURL());
                                    ToyLog.d("Twitter requestToken. auth url : "
                                            + requestToken.getAuthorizationURL());
                                }
                            });

                        } catch (TwitterException e) {
                            dismissSpinner();

                            e.printStackTrace();
                            // Any failure fetching the request token, from Twitter or elsewhere,
                            // closes the dialog with the request-token failure code and the
                            // exception text.
                            errorCode = NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL
                                    .getCode();
                            errorDetail = e.toString();
                            bundle = null;
                            dialog.dismiss();
                            return;
                        } catch (Exception e) {
                            dismissSpinner();

                            e.printStackTrace();
                            errorCode = NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL
                                    .getCode();
                            errorDetail = e.toString();
                            bundle = null;
                            dialog.dismiss();
                            return;
                        }

                    }
                }).start();
            }

        });

        // Padding of 20 pixels on each side keeps the WebView inset from the dialog edges.
        setUpWebView(20);

        addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ToyLog.d("onDetachedFromWindow");

    }

    protected void onStop() {
        // Closes the spinner and stops any page load when the dialog stops, so no load carries on
        // after it is hidden.
        dismissSpinner();
        if (mWebView != null) {
            mWebView.stopLoading();
        }

        super.onStop();
    }

}
