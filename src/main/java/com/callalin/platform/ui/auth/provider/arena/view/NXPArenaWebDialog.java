/*
 * Hosts a WebView that loads a URL taken from the arguments and sends the stored locale as an
 * extra request header. newInstance stores the theme and URL, and createView builds the layout
 * through initView, shows progress and starts the load. The inner WebViewClient hides the close
 * and back buttons while a page loads, then restores close and hides the page when loading fails.
 * On a failure it shows a toast or an alert, and it lets the WebView load only http and
 * about:blank URLs. Back steps through the web history before closing the dialog.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 웹뷰 기반의 dialog 노출을 위한 class
 */
public class NXPArenaWebDialog extends NPDialogBase
{
    public static final String TAG = NXPArenaWebDialog.class.getSimpleName();
    public static final String KEY_URL = "url";

    /**
     * Set by onReceivedError. While it is true, onPageFinished leaves the web view hidden.
     */
    private boolean webViewErrorFlag = false;

    private FrameLayout webViewContainer;
    private Map<String, String> getToyExtraHeader() {
        Map<String, String> headerInfo = new HashMap<>();
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        // Turns an underscore locale into the hyphen form for the header, for example "ko_KR"
        // becomes "ko-KR".
        locale = locale.replace("_", "-");
        headerInfo.put("x-toy-locale", locale);
        return headerInfo;
    }

    private void initView(){
        setDialogContentView(R.layout.nui_common_web_legacy);

        // The WebView is built in code and added to the layout's container so that it fills it.
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new NXPWebViewClient());

        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new NUIClickListener()
        {
            @Override
            public void onSwallowClick(@NonNull View view) {
                // Back goes through onBackPressed, which walks the web history first. Close
                // dismisses the dialog directly.
                onBackPressed();
            }
        });

        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener()
        {
            @Override
            public void onSwallowClick(@NonNull View view) {
                dismiss();
            }
        });
    }

    public static NXPArenaWebDialog newInstance(Activity activity, String url){
        NXPArenaWebDialog dialog = new NXPArenaWebDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
    {
        initView();

        Bundle bundle = getArguments();
        String url = bundle.getString(KEY_URL);

        // Progress is shown before the load starts. onPageFinished dismisses it.
        showProgressDialog();
        webView.loadUrl(url, getToyExtraHeader());
        return getView();
    }


    protected String getWebViewClientErrorText(int errorCode) {
        // Codes other than the three network codes return an empty string, which makes
        // onReceivedError show an alert with the raw description instead of a toast.
        String errorMent = "";
        switch (errorCode){
            case WebViewClient.ERROR_CONNECT:       //-6
            case WebViewClient.ERROR_HOST_LOOKUP:   //-2
            case WebViewClient.ERROR_UNKNOWN:       //-1
                errorMent = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network);
                break;
        }
        return errorMent;
    }

    public class NXPWebViewClient extends WebViewClient
    {

        @Override
        public void onPageFinished(WebView view, String url) {

            dismissProgressDialog();
            closeButton.setVisibility(View.VISIBLE);
            checkCanGoBack(view);

            if (!webViewErrorFlag) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Close is hidden for the whole load and shown again in onPageFinished. Back is hidden
            // here only if the button exists.
            closeButton.setVisibility(View.INVISIBLE);

            if(backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }

            showProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

            webViewErrorFlag = true;

            // The failed page is hidden so error content is not displayed. A network failure such
            // as ERROR_HOST_LOOKUP (-2) shows a short toast, and other codes open an alert.
            view.setVisibility(View.GONE);
            String errorMent = getWebViewClientErrorText(errorCode);

            if(NXStringUtil.isNotNull(errorMent) == true){
                NUIToastUtil.show(getActivity(), errorMent, Toast.LENGTH_SHORT);
            }
            else{
                NUIArenaUtil.showErrorAlert(getActivity(), description, errorCode);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load http, https and about:blank itself. Any other
            // scheme, such as mailto:, returns true and is not loaded.
            if (url.startsWith("http") || url.startsWith("about:blank")) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while progress shows. Otherwise it goes back one web page when possible
        // and closes the dialog only when there is no history left.
        if (isShowingProgressDialog()) {
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }
}
