/*
 * Shows a list of full-screen banners one at a time in a single WebView and logs what the user
 * does with them. setBannerInfoList and setGroupCode must be called before the view is built,
 * because activityCreated and loadNextBanner index into bannerList right away. currentBannerIdx is
 * shared by the close/back handler, loadNextBanner, the checkbox listener and the
 * configuration-change rebuild. A close or back advances the index and loads the next banner.
 * After the last banner, the dialog goes to NXBannerManager to be dismissed. The checkbox stores
 * per-banner "don't show" data in the manager, and clicks, closes and page loads each send a
 * TOY_Banner log event.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIViewStateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.banner.view.NUIBannerView;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;


public class NPFullBannerDialog extends NPDialogBase {
    public static final String TAG = "NPFullBannerDialog";
    /**
     * Supplied through setBannerInfoList. Every index into it is guarded only by currentBannerIdx
     * staying below its size.
     */
    private List<NXToyBanner> bannerList;
    private NXToyBanner currentBanner = null;
    private NXBannerManager bannerManager;
    private NUIBannerView bannerView;
    /**
     * Position in bannerList of the banner on screen. createView resets it to 0 and onBackPressed
     * advances it.
     */
    private int currentBannerIdx;
    /**
     * Reported as the "placementid" field of every banner log event.
     */
    private int groupCode;

    /**
     * Compared against a banner's landType. When they are equal, the action button stays hidden
     * even if button text is set.
     */
    private static final int WORK_ON_BTN_TYPE_NONE = 2;

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createBannerWebView(NXPWebViewClientInterface webViewClientInterface) {
        WebView webView = new WebView(getActivity());
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new NXPBannerWebViewClient(webViewClientInterface));
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        String userAgent = settings.getUserAgentString();

        String nxplatform_user_agent = userAgent + " GSSDK-Android/1.6.34";

        settings.setUserAgentString(nxplatform_user_agent);
        return webView;
    }


    @NonNull
    private Map<String, Object> getBannerNXLogDefaultSet() {
        Map<String, Object> jsonMap = new HashMap<>();
        if (currentBanner == null) {
            return jsonMap;
        }
        jsonMap.put("placementid", String.valueOf(groupCode));
        jsonMap.put("bannerid", currentBanner.sn);
        jsonMap.put("bannername", currentBanner.bannerName);
        jsonMap.put("bannertype", "banner");
        return jsonMap;
    }

    /**
     * Picks the linkvalue for the click log by land type. The four URL-based types give landURL,
     * META gives the raw landInfo, and COMMUNITY gives a JSON object with the community and thread
     * ids. Any other type yields null.
     */
    private String getLinkValue(NXToyBanner currentBanner) {

        NXToyBanner.NXToyBannerLandType toyBannerLandType = NXToyBanner.NXToyBannerLandType.valueOf(currentBanner.landType);
        switch (toyBannerLandType) {
            case OPEN_URL:
            case WEB_VIEW:
            case NOTICE:
            case SURVEY:
                return currentBanner.landURL;
            case META:
                return currentBanner.landInfo;
            case COMMUNITY:
                Map<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("communityid", currentBanner.community.communityId);
                jsonMap.put("threadid", currentBanner.community.threadId);

                return NXJsonUtil.toJsonString(jsonMap);
        }
        return null;

    }

    /**
     * Sends either a do-not-show event or a close event, never both. If the checkbox is ticked,
     * sendDoNotShowLog has already logged and the close log is skipped.
     */
    private void sendCloseBannerNXLog() {
        if (sendDoNotShowLog()) {
            return;
        }
        Map<String, Object> nxLogEventSet = getBannerNXLogDefaultSet();
        nxLogEventSet.put("linktype", "closebutton");
        sendBannerNXLog(NXJsonUtil.toJsonString(nxLogEventSet));
    }

    private void sendBannerNXLog(String jsonString) {
        NXPNXLog.INSTANCE.sendNXLog("TOY_Banner", jsonString);
    }

    /**
     * Returns true when it logged. The label follows the banner's flag: "donotshow7days" when
     * useDoNotShow7Days is set, otherwise "donotshowtoday".
     */
    private boolean sendDoNotShowLog() {
        if (bannerView.isCheckedDontShowToday()) {
            Map<String, Object> nxLogEventSet = getBannerNXLogDefaultSet();
            if (currentBanner != null && currentBanner.useDoNotShow7Days) {
                nxLogEventSet.put("linktype", "donotshow7days");
            } else {
                nxLogEventSet.put("linktype", "donotshowtoday");
            }
            sendBannerNXLog(NXJsonUtil.toJsonString(nxLogEventSet));
            return true;
        }
        return false;
    }

    private void sendButtonClickedBannerNXLog(NXToyBanner currentBanner) {
        Map<String, Object> nxLogEventSet = getBannerNXLogDefaultSet();

        String linkTypeValue;
        // OPEN_URL is logged as "browser". Every other type uses its enum name with underscores
        // removed and lowercased, so WEB_VIEW becomes "webview".
        if (currentBanner.landType == NXToyBanner.NXToyBannerLandType.OPEN_URL.getValue()) {
            linkTypeValue = "browser";
        } else {
            NXToyBanner.NXToyBannerLandType toyBannerLandType = NXToyBanner.NXToyBannerLandType.valueOf(currentBanner.landType);
            linkTypeValue = toyBannerLandType.name().replaceAll("_", "").toLowerCase();
        }

        nxLogEventSet.put("linktype", linkTypeValue);

        nxLogEventSet.put("linkvalue", getLinkValue(currentBanner));
        sendBannerNXLog(NXJsonUtil.toJsonString(nxLogEventSet));
    }

    @Override
    protected void activityCreated() {
        loadNextBanner();
    }

    /**
     * Unlike onBackPressed, this dismisses at once without moving on to later banners. It logs
     * only a ticked do-not-show checkbox, never a plain close.
     */
    public void closeBanner() {
        sendDoNotShowLog();
        dismiss();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Reset here, so anything that rebuilds the view must save and restore the index, as
        // onConfigurationChanged does.
        currentBannerIdx = 0;
        bannerManager = NXBannerManager.getInstance();
        NPFullBannerDialog dialog = this;
        bannerView = (NUIBannerView) inflater.inflate(R.layout.nui_full_banner_view, container, false);
        bannerView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        bannerView.setOnBannerClickListener((bannerKey, clickType) -> {
            if (bannerKey < 0) {
                ToyLog.d("key is invalid banner key:" + bannerKey);
                return;
            }

            // Banners whose land type is NONE ignore taps and send no click log.
            if (bannerList.get(bannerKey).landType == NXToyBanner.NXToyBannerLandType.NONE.getValue()) {
                return;
            }
            // clickType 0 is the action button and is passed to clickBanner as 1. Any other click
            // type is passed as 0.
            boolean isClickButton = (clickType == 0);
            sendButtonClickedBannerNXLog(bannerList.get(bannerKey));
            bannerManager.clickBanner(dialog.getActivity(), dialog, bannerList.get(bannerKey), isClickButton ? 1 : 0);
        });

        bannerView.setOnCheckBoxChangeListener(isChecked -> {
            if (currentBanner == null) {
                ToyLog.d("banner currentIndex is invalid " + " curIndex:" + currentBannerIdx + "  , bannerSize:" + bannerList.size());
                return;
            }

            // 7-day banners store an absolute expiry. Ticked at time T, it stores T + 7 ×
            // 86,400,000 = T + 604,800,000 ms, and unticking stores 0. Other banners store today
            // as a yyyyMMdd string, and unticking stores an empty string.
            if (currentBanner.useDoNotShow7Days) {
                if (isChecked) {
                    long expireTime = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 7);
                    bannerManager.setNotShowExpireTimeForBanner(currentBanner.sn, expireTime);
                } else {
                    bannerManager.setNotShowExpireTimeForBanner(currentBanner.sn, 0L);
                }
            } else {
                if (isChecked) {
                    String todayStr = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
                    bannerManager.setNotShowDateForBanner(currentBanner.sn, todayStr);
                } else {
                    bannerManager.setNotShowDateForBanner(currentBanner.sn, "");
                }
            }
        });

        // The banner view itself is passed as the page-callback interface, so it receives the
        // WebView's load events.
        WebView webView = createBannerWebView(bannerView);
        bannerView.addBannerWebView(webView);
        return bannerView;
    }

    @Override
    public synchronized void onBackPressed() {
        sendCloseBannerNXLog();
        currentBannerIdx++;
        if (currentBannerIdx < bannerList.size()) {
            loadNextBanner();
        } else {
            Dialog dialog = getDialog();
            if (dialog == null) {
                dismiss();
            }
            bannerManager.dismissBannerDialog(dialog);
        }
    }

    private void loadNextBanner() {

        // Callers reach this only while currentBannerIdx is below bannerList.size().
        this.currentBanner = bannerList.get(currentBannerIdx);

        // 다음 배너로 넘어가기 전에 버튼 상태 정리
        if (!NXStringUtil.isNull(this.currentBanner.buttonText) && this.currentBanner.landType != WORK_ON_BTN_TYPE_NONE) {
            bannerView.setWorkOnButtonText(this.currentBanner.buttonText);
            bannerView.setWorkOnButtonVisibility(View.VISIBLE);

        } else {
            bannerView.setWorkOnButtonVisibility(View.GONE);
        }

        String checkboxButtonText = currentBanner.useDoNotShow7Days
                ? NUILocaleManager.localizedContext(applicationContext).getString(R.string.dont_show_7days) : NUILocaleManager.localizedContext(applicationContext).getString(R.string.dont_show_today);

        bannerView.setCheckBoxButtonText(checkboxButtonText);
        // Each banner starts with the checkbox cleared and the label chosen for its own 7-day or
        // today setting.
        bannerView.setChecked(false);

        // The index is passed along with the URL. Later clicks report it back as bannerKey, which
        // indexes bannerList.
        bannerView.loadUrl(this.currentBanner.imgURL, currentBannerIdx);
    }

    /**
     * Only the theme goes into the arguments. The banner list and group code must be set
     * afterwards through the setters.
     */
    public static NPFullBannerDialog newInstance(Activity activity) {
        NPFullBannerDialog dialog = new NPFullBannerDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if (dialog == null && getView() == null) {
            return;
        }

        WebView webView = bannerView.removeBannerWebView();
        List<Integer> backupResouceIdList = bannerView.getBackupResouceIdList();
        List<NUIViewStateUtil.ViewData> oldViewDataList;

        if (dialog != null) {
            oldViewDataList = NUIViewStateUtil.backupViewDataFromDialog(dialog, backupResouceIdList);
        } else {
            View dialogView = getView();
            oldViewDataList = NUIViewStateUtil.backupViewDataFromView(dialogView, backupResouceIdList);
        }

        // createView resets currentBannerIdx to 0, so the index is saved around the call and the
        // new view is given the current key again.
        int savedBannerIdx = currentBannerIdx;
        bannerView = (NUIBannerView) createView(getSupportLayoutInflater(), null);
        currentBannerIdx = savedBannerIdx;

        bannerView.addBannerWebView(webView);
        bannerView.setBannerKey(currentBannerIdx);

        setDialogContentView(bannerView);

        if (dialog != null) {
            NUIViewStateUtil.restoreViewDataToDialog(dialog, oldViewDataList);
        } else {
            NUIViewStateUtil.restoreViewDataToView(getView(), oldViewDataList);
        }
    }

    public void setBannerInfoList(List<NXToyBanner> bannerList) {
        this.bannerList = bannerList;
    }


    public void setGroupCode(int groupCode) {
        this.groupCode = groupCode;
    }


    /**
     * Forwards WebView callbacks to the given interface and does nothing when it is null. A
     * finished page also sends a log event for the current banner with no linktype.
     */
    private class NXPBannerWebViewClient extends WebViewClient {

        private final NXPWebViewClientInterface webViewClientInterface;

        public NXPBannerWebViewClient(NXPWebViewClientInterface webViewClientInterface) {
            this.webViewClientInterface = webViewClientInterface;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webViewClientInterface != null) {
                webViewClientInterface.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webViewClientInterface != null) {
                sendBannerNXLog(NXJsonUtil.toJsonString(getBannerNXLogDefaultSet()));
                webViewClientInterface.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (webViewClientInterface != null) {
                webViewClientInterface.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewClientInterface != null) {
                return webViewClientInterface.shouldOverrideUrlLoading(view, url);
            }
            // Without an interface, the default WebViewClient behaviour decides.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
