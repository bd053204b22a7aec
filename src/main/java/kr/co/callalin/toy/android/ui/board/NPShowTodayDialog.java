/*
 * Shows a full-screen web page in a dialog with an optional "don't show today" row and handles two
 * custom in-page schemes. newInstance packs the theme, group code, the row flag and the web info
 * as JSON into the arguments, which initContent and the row's click handler read back. After each
 * page load, back press, window close or configuration change, one test (a single window with no
 * back history) decides where the toolbar sits, whether the row shows and whether the touch
 * listener is attached. Community links open the community screen through NPCommunity, and browser
 * links start an external view intent.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.community.NUICommunity;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.listener.NPListener;


public class NPShowTodayDialog extends NPWebDialogFullScreen {

    /**
     * Pattern for the date saved when the user opts out: eight digits, year then month then day.
     */
    public static final String KEY_DATE_FORMAT = "yyyyMMdd";

    // Query key
    private static final String KEY_USE_DONTSHOWTODAY = "useDontShowToday";
    /**
     * Bundle key for the int group code under which the opt-out date is stored; a missing value
     * reads as 0.
     */
    private static final String KEY_GROUP_CODE = "groupCode";
    /**
     * Query parameter names read from a community link, e.g. thread=7&community=12.
     */
    private static final String KEY_QUERY_THREAD_ID = "thread";
    private static final String KEY_QUERY_COMMUNITY_ID = "community";
    public static final String TAG = NPShowTodayDialog.class.getSimpleName();

    // Scheme
    private final String SCHEME_COMMUNITY = "nxpToy://community";
    /**
     * Scheme prefixes registered in setCommunitySchemeAction; the listener compares schemes
     * ignoring case.
     */
    private final String SCHEME_BROWSER = "nxpToy://browser";

    /**
     * Optional receiver of banner meta from the community screen; when null the meta is dropped
     * but the dialog still closes.
     */
    private TodayMetaCallbackListener metaCallbackListener;

    /**
     * Both stay null when the flag in the arguments is false, which is why the layout is
     * null-checked before use.
     */
    private CheckBox dontShowTodayCheckBox;
    private LinearLayout dontShowTodayLayout;

    /**
     * Receives the meta string that the community screen passes to onClickBanner.
     */
    public interface TodayMetaCallbackListener {
        void onClick(String meta);
    }

    /**
     * The web info travels as a JSON string and is parsed again in initContent, where a missing
     * entry becomes an empty object.
     */
    public static NPShowTodayDialog newInstance(Activity activity, NXPWebInfo webInfo, int groupCode, boolean useDontShowToday) {
        NPShowTodayDialog dialog = new NPShowTodayDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putInt(KEY_GROUP_CODE, groupCode);
        bundle.putBoolean(KEY_USE_DONTSHOWTODAY, useDontShowToday);

        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));

        dialog.setArguments(bundle);

        return dialog;
    }

    public void setTodayMetaCallbackListener(TodayMetaCallbackListener todayMetaCallbackListener) {
        metaCallbackListener = todayMetaCallbackListener;
    }


    /**
     * Adds the toolbar and the don't-show-today row to the ids the parent lists.
     */
    @Override
    protected List<Integer> getManagedViewIdList() {
        return Arrays.asList(R.id.closeBtn, R.id.backBtn, R.id.dontShowToday, R.id.progressBar, R.id.toolbar);
    }

    @Override
    public String getDialogName() {
        return "today";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowToday;
    }

    /**
     * Replaces the parent's setup instead of calling it, using a layout that also has a toolbar
     * and the opt-out row; every view lookup must follow setDialogContentView.
     */
    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        setDialogContentView(R.layout.nui_common_show_today_legacy);

        // Background View
        webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
        // -1 is MATCH_PARENT, so the WebView fills the container in both directions.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(-1, -1));

        // Toolbar
        toolbar = (LinearLayout) findViewById(R.id.toolbar);

        // Back
        backButton = findViewById(R.id.backBtn);

        // Close
        closeButton = findViewById(R.id.closeBtn);

        // Progress Bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Scheme actions are installed before the row is wired, because the row setup may return
        // early.
        setCommunitySchemeAction();
        setDontShowTodayButton(dialog);
    }

    /**
     * Pins the toolbar to the top only on the first page of the single window; deeper history or
     * extra windows move it to the bottom.
     */
    private void changeToolbarGravity() {
        if (toolbar == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // Example: one window with no back history gives TOP; after following one link canGoBack
        // is true, giving BOTTOM.
        if (webViewList.size() == 1 && !currentWebView.canGoBack()) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }

        toolbar.setLayoutParams(params);
    }

    /**
     * Uses the same first-page test as changeToolbarGravity; INVISIBLE rather than GONE keeps the
     * row's space in the layout.
     */
    private void displayDontShowToday() {
        if (dontShowTodayLayout == null) {
            return;
        }
        if (webViewList.size() == 1 && !currentWebView.canGoBack()) {
            dontShowTodayLayout.setVisibility(View.VISIBLE);
        } else {
            dontShowTodayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A new list replaces any earlier actions, so the list holds just these two schemes, both
     * routed to the same listener.
     */
    private void setCommunitySchemeAction() {
        schemeActions = new ArrayList<>();
        schemeActions.add(new NXPSchemeAction(SCHEME_COMMUNITY, schemeActionListener));
        schemeActions.add(new NXPSchemeAction(SCHEME_BROWSER, schemeActionListener));
    }

    private void setDontShowTodayButton(Dialog dialog) {

        boolean useDontShowToday = getArguments().getBoolean(KEY_USE_DONTSHOWTODAY);
        // With the flag off, the row and checkbox fields remain null and the layout's own
        // visibility is left as inflated.
        if (useDontShowToday == false) {
            ToyLog.d("Don't Show Today button is not Displayed. " + KEY_USE_DONTSHOWTODAY + " : " + useDontShowToday);
            return;
        }

        dontShowTodayCheckBox = (CheckBox) findViewById(R.id.dontShowTodayCheckbox);
        ((TextView) findViewById(R.id.dontShowTodayText))
                .setText(NUILocaleManager.localizedContext(applicationContext).getString(R.string.dont_show_today));
        dontShowTodayLayout = (LinearLayout) findViewById(R.id.dontShowToday);

        dontShowTodayLayout.setVisibility(View.VISIBLE);

        dontShowTodayLayout.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                Bundle bundle = getArguments();
                int groupCode = bundle.getInt(KEY_GROUP_CODE, 0);
                NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
                // The state is read before toggling: unchecked means the user is opting out now,
                // so today's date is saved for this group; checked means opting back in, so an
                // empty date is saved.
                boolean isCheckedNotShowForServer = dontShowTodayCheckBox.isChecked();
                dontShowTodayCheckBox.setChecked(!isCheckedNotShowForServer);
                if (isCheckedNotShowForServer == false) {
                    preferenceController.setNotShowDateForShowToday(groupCode, NXDateUtil.getCurrentTimeFormat(KEY_DATE_FORMAT));
                } else {
                    preferenceController.setNotShowDateForShowToday(groupCode, "");
                }

                // The dialog closes on every tap of the row, whichever value was saved.
                dismiss();
            }
        });
    }

    /**
     * Returns 0 for null, empty or non-numeric text and for values past the long range such as
     * twenty nines, since Long.parseLong throws NumberFormatException for them; "12" gives 12.
     */
    private long parseCommunityId(String communityIdStr) {
        long communityId = 0;

        if (NXStringUtil.isNullOrEmpty(communityIdStr)) {
            return 0;
        }

        try {
            communityId = Long.parseLong(communityIdStr);
        } catch (NumberFormatException e) {
            ToyLog.d("community Id is invalid format! : " + communityIdStr);
        }

        return communityId;
    }

    /**
     * Shared by both scheme actions; the scheme string picks the branch.
     */
    private final NXPWebSchemeActionListener schemeActionListener = new NXPWebSchemeActionListener() {
        @Override
        public void actionPerformed(String scheme, String goUrl) {

            if (NXStringUtil.isNullOrEmpty(scheme) || NXStringUtil.isNullOrEmpty(goUrl)) {
                return;
            }

            // Decoding first means an encoded link such as goUrl%3Dabc still yields goUrl=abc
            // before the prefix is stripped; on the encoding exception the raw value is kept.
            try {
                goUrl = URLDecoder.decode(goUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // replaceFirst takes a regex, but this pattern has no special characters, so it
            // removes the first literal goUrl=; text without it passes unchanged.
            String url = goUrl.replaceFirst("goUrl=", "");

            if (NXStringUtil.isNullOrEmpty(url)) {
                return;
            }

            if (SCHEME_COMMUNITY.equalsIgnoreCase(scheme)) {
                // 커뮤니티 상세 화면
                long communityId = 0;
                // Stays empty when no thread parameter is present, and communityId stays 0 if
                // parsing fails.
                HashMap<String, String> parameterMap = new HashMap<>();
                try {
                    // Uri.getQueryParameter throws on non-hierarchical URIs; the broad catch logs
                    // it and the community screen still opens with whatever was collected. For a
                    // url ending in ?thread=7&community=12 the map gets threadId=7 and communityId
                    // becomes 12.
                    Uri uri = Uri.parse(url);

                    String threadId = uri.getQueryParameter(KEY_QUERY_THREAD_ID);
                    if (NXStringUtil.isNullOrEmpty(threadId) == false) {
                        parameterMap.put("threadId", threadId);
                    }

                    communityId = parseCommunityId(uri.getQueryParameter(KEY_QUERY_COMMUNITY_ID));
                } catch (Exception e) {
                    ToyLog.d("thread Id is invalid format! : " + goUrl);
                }

                NPCommunity.Companion.showCommunity(getActivity(), communityId, parameterMap, new NPBannerClickListener() {
                    @Override
                    public void onClickBanner(String meta) {
                        // Forwards the banner meta to the optional listener, then closes this
                        // dialog too.
                        if (metaCallbackListener != null) {
                            metaCallbackListener.onClick(meta);
                        }
                        // ShowToday 닫기
                        dismiss();
                    }
                }, new NPCloseListener() {
                    @Override
                    public void onClose(NXToyCloseResult closeResult) {
                    }
                }, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        // No popup appears once the activity has stopped running, nor for a
                        // country restriction.
                        if (isNotRunningActivity()) return;
                        if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode())
                            return;

                        // An invalid-parameter code shows the coming-soon popup; any other code
                        // reaching here shows the unavailable popup.
                        if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                            NUICommunity.Companion.showComingSoonPopup(getActivity(), null);
                        } else {
                            NUICommunity.Companion.showUnavailablePopup(getActivity(), null);
                        }
                    }
                });

            } else if (SCHEME_BROWSER.equalsIgnoreCase(scheme)) {
                // goUrl 통해 브라우저
                if (NXStringUtil.isNullOrEmpty(url) == false) {
                    // BROWSABLE limits matches to activities that accept links from a browser, and
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the
                    // task. If nothing handles the link the exception is logged and the dialog
                    // stays open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToyLog.d("No activity to handle url : " + url);
                    }
                }
            } else {
                ToyLog.d("Unknown scheme! : " + scheme + " / schemeData : " + goUrl);
            }
        }
    };

    /**
     * Wraps the base web client: each new load hides the opt-out row, and each finished load
     * re-runs the first-page test for the row, the toolbar position and the touch listener.
     */
    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (dontShowTodayLayout != null) {
                    dontShowTodayLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                displayDontShowToday();
                changeToolbarGravity();
                setToolbarVisibilityTouchEvent();
            }
        };
    }

    /**
     * Attaches the shared touch listener only after the user has moved past the first page; on the
     * first page nothing is set or removed here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setToolbarVisibilityTouchEvent() {
        if (webViewList.size() == 1 && !currentWebView.canGoBack()) {
            return;
        }

        currentWebView.setOnTouchListener(touchListener);
    }

    /**
     * Fallback order: go back in the current WebView's history, else close the top window when
     * more than one is open, else clear the window list and close the dialog.
     */
    @Override
    public void onBackPressed() {
        hideProgressbar();
        if (currentWebView.canGoBack()) {
            currentWebView.goBack();

            // The layout is refreshed right after goBack, and onPageFinished runs the same refresh
            // again once the earlier page has loaded.
            changeToolbarGravity();
            displayDontShowToday();
            setToolbarVisibilityTouchEvent();

        } else if (webViewList.size() > 1) {
            closeWindow();
        } else {
            webViewList.clear();
            dismiss();
        }
    }

    /**
     * After the parent closes a window, the layout is recomputed for whichever WebView is now
     * current.
     */
    @Override
    public void closeWindow() {
        super.closeWindow();

        displayDontShowToday();
        changeToolbarGravity();
        setToolbarVisibilityTouchEvent();
    }

    /**
     * Reapplies toolbar gravity and the touch listener after a configuration change; the opt-out
     * row is not recomputed here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        changeToolbarGravity();
        setToolbarVisibilityTouchEvent();
    }

}
