/*
 * Shows a survey page in a full-screen web dialog and exposes a JavaScript bridge named NXLiveApp.
 * When the page calls getUniqueID, the bridge gathers the advertising id, the session's user ids
 * and an OS string, then posts a setUniqueID call back into the page on the WebView's thread.
 * Cookies are wiped whenever a WebView is initialised, and onDestroy removes the bridge and
 * destroys the WebView. Scrolling back to the top reveals the toolbar again.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.lang.ref.WeakReference;

import kr.co.callalin.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;


import org.json.JSONException;
import org.json.JSONObject;

public class NXPSurveyDialog extends NPWebDialogFullScreen {

    public static final String TAG = "NXPSurveyNPDialog";
    private static final String SURVEY_INTERFACE_NAME = "NXLiveApp";

    public static NXPSurveyDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPSurveyDialog dialog = new NXPSurveyDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));

        dialog.setArguments(bundle);

        return dialog;
    }

    @NonNull
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = super.createView(inflater, container);

        // Text zoom 100 percent keeps page text at its designed size whatever the system font
        // scale.
        currentWebView.getSettings().setTextZoom(100);

        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initContent(Dialog dialog) {
        // Uses the banner-share portrait layout; the back button starts invisible and is not shown
        // again here.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        setDialogContentView(R.layout.nui_toy_banner_share_portrait_legacy);

        // Background View
        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(-1, -1));

        // Toolbar
        toolbar = (LinearLayout) findViewById(R.id.toolbar);

        // Back
        backButton = findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);

        // Close
        closeButton = findViewById(R.id.closeBtn);

        // Progress Bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Touches on the page and on the toolbar go to the base class's listeners.
        currentWebView.setOnTouchListener(touchListener);
        toolbar.setOnTouchListener(toolbarTouchListener);

        // Reaching scrollY 0 forces the toolbar visible; the bridge is added after these listeners
        // so the page can call it once loaded.
        currentWebView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY == 0) {
                // 중단바 보이기
                showToolbar(true);
            }
        });

        // Survey Interface 추가
        currentWebView.addJavascriptInterface(new NXPSurveyBannerInterface(currentWebView), SURVEY_INTERFACE_NAME);

    }

    @Override
    public String getDialogName() {
        return "survey";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);

        // A null callback means the removal result is ignored; CookieManager is app-wide, so every
        // cookie for the app's WebViews is cleared, not just this page's.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    public void onDestroy() {
        // The bridge is removed before destroy so the page can no longer reach it, and super runs
        // last once the WebView is gone.
        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(SURVEY_INTERFACE_NAME);
            currentWebView.destroy();
        }
        super.onDestroy();
    }

    private class NXPSurveyBannerInterface {

        /**
         * A weak reference means the bridge does not keep the WebView alive.
         */
        private final WeakReference<WebView> currentWebViewWeakReference;

        public NXPSurveyBannerInterface(WebView webView) {
            currentWebViewWeakReference = new WeakReference<>(webView);
        }

        /**
         * Bridge methods are called on a WebView background thread, so the script is posted to the
         * WebView's own thread before evaluateJavascript; a collected WebView makes this a no-op.
         */
        private void injectScript(String script) {
            if (currentWebViewWeakReference.get() == null) {
                return;
            }

            currentWebViewWeakReference.get().post(() -> currentWebViewWeakReference.get().evaluateJavascript(script, null));
        }

        @JavascriptInterface
        public void getUniqueID() {
            NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

            // The id sent is empty when limit-ad-tracking is on or the stored id equals the fixed
            // constant below.
            String deviceUniqueId = preferenceController.getAdvertisingId();
            if (NXAdsUtil.isLimitAdTrackingEnabled(applicationContext)
                    || "00000000-0000-0000-0000-000000000000".equals(deviceUniqueId)) {
                deviceUniqueId = "";
            }

            // A serial of 0 is sent as an empty game user id; otherwise its decimal text is sent,
            // e.g. 12345 becomes "12345".
            NXToySession session = NXToySessionManager.getInstance().getSession();
            long nexonSN = session.getNexonSn();
            String memberNo = NXStringUtil.getOrEmpty(session.getUserId());
            String gameUserId = nexonSN == 0 ? "" : String.valueOf(nexonSN);

            JSONObject jsonObject = new JSONObject();
            try {
                // The os field joins preferenceController.getOs() with Build.VERSION.RELEASE in
                // parentheses; a JSONException only leaves the object without that field.
                jsonObject.put("os", preferenceController.getOs() + "(" + Build.VERSION.RELEASE + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Produces setUniqueID('id','member','game',{"os":...}), with the three ids as quoted
            // strings and the JSON object as the last argument.
            injectScript("javascript:setUniqueID('" + deviceUniqueId + "','" + memberNo + "','" + gameUserId + "',"  + jsonObject + ")");
        }
    }
}
