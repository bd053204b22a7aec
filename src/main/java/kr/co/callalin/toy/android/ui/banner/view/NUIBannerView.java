/*
 * Displays a banner image inside a WebView that callers hand in and take back, plus a progress
 * bar, a checkbox with a label and an action button, all looked up by id in initView. The page is
 * built from an HTML template, and a tap on the image leaves the page through a custom URL that
 * shouldOverrideUrlLoading catches. Button taps and image taps both go to one
 * NXPBannerClickListener, which gets the current bannerKey and a CLICK_BUTTON or CLICK_IMAGE type.
 * Views that are missing from the layout are left null, and every method checks for null before
 * using them.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.toy.listener.NXPWebViewClientInterface;


public class NUIBannerView extends NUIRelativeLayout implements NXPWebViewClientInterface {
    private static final String ENCODING_TYPE = "UTF8";
    private static final String MIME_TYPE = "text/html";
    private static final String formattedHtml =
            "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\"></head><body style='margin:0;padding:0; background-color:#454545;'><script>function c(){document.location.href='npbanner://clickimg';}</script><style type='text/css'>img { width: 100%% ; height: auto; }</style><img onclick='c()' src=\"%s\"/></body></html>";

    public static final int CLICK_BUTTON = 0;
    public static final int CLICK_IMAGE = 1;
    private RelativeLayout webviewContainer;
    private ProgressBar progressBar;
    private WebView bannerWebView;
    /**
     * Click callbacks report this value until loadUrl or setBannerKey replaces it.
     */
    private int bannerKey = -1017;

    private CheckBox dontShowTodayCheckBox;
    private TextView dontshowTodayText;
    private TextView workOnButtonTextView;
    private View.OnClickListener closeButtonClickListener;
    private View workOnButtonLayout;
    private NXPBannerClickListener bannerClickListener;
    private NXPBannerCheckBoxChangeListener checkBoxChangeListener;

    /**
     * One instance serves the action button, the close button and the checkbox row, and dispatches
     * on the view id. Clicks on any other id do nothing.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(@NonNull View v) {
            int id = v.getId();
            if (id == R.id.workOnButtonLayout) {
                if (bannerClickListener != null) {
                    bannerClickListener.onClick(bannerKey, CLICK_BUTTON);
                }
            } else if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (id == R.id.checkBoxLayout) {
                toggleCheckBox();
            }
        }
    };

    /**
     * Flips the current state and then notifies the change listener with the new value, for
     * example unchecked becomes true. A null checkbox makes a tap on the row do nothing.
     */
    private void toggleCheckBox() {
        if (dontShowTodayCheckBox == null) {
            return;
        }
        boolean isChecked = !dontShowTodayCheckBox.isChecked();

        dontShowTodayCheckBox.setChecked(isChecked);
        if (checkBoxChangeListener != null) {
            checkBoxChangeListener.onChangeCheckBox(isChecked);
        }
    }

    public NUIBannerView(Context context) {
        super(context);
    }

    public NUIBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing if either the web view or the container is null, so the web view is not stored
     * in that case. The view fills the container, and removeBannerWebView hands it back.
     */
    public void addBannerWebView(WebView bannerWebView) {
        if (bannerWebView == null || webviewContainer == null)
            return;

        this.bannerWebView = bannerWebView;
        webviewContainer.addView(this.bannerWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns a fixed-size list of five view ids, and the web view container is not among them.
     */
    public List<Integer> getBackupResouceIdList() {
        return Arrays.asList(R.id.progressBar,
                R.id.dontShowTodayCheckBox,
                R.id.dontShowTodayText,
                R.id.workOnButtonText,
                R.id.workOnButtonLayout);
    }


    /**
     * Returns an empty string rather than null when the text view is missing.
     */
    public CharSequence getWorkOnButtonText() {
        if (this.workOnButtonTextView == null)
            return "";

        return workOnButtonTextView.getText();
    }


    /**
     * Each lookup may return null. Later methods guard against that instead of failing here.
     */
    @Override
    protected void initView() {
        webviewContainer = findViewById(R.id.webviewContainer);

        progressBar = findViewById(R.id.progressBar);

        dontShowTodayCheckBox = findViewById(R.id.dontShowTodayCheckBox);
        dontshowTodayText = findViewById(R.id.dontShowTodayText);
        workOnButtonTextView = (TextView) findViewById(R.id.workOnButtonText);
        workOnButtonLayout = findViewById(R.id.workOnButtonLayout);
        if(workOnButtonLayout != null){
            workOnButtonLayout.setOnClickListener(onSwallowClickListener);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null){
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        View checkBoxLayout = findViewById(R.id.checkBoxLayout);
        if(checkBoxLayout != null){
            checkBoxLayout.setOnClickListener(onSwallowClickListener);
        }

        // This runs once, after the three targets are wired, and because they share the listener
        // the delay applies to all of them.
        onSwallowClickListener.setClickEventDelayTime(300L);
    }

    public boolean isCheckedDontShowToday() {
        if (dontShowTodayCheckBox == null) {
            ToyLog.d("dontShowTodyCheckBox is null.");
            return false;
        }
        return this.dontShowTodayCheckBox.isChecked();
    }

    /**
     * Must follow addBannerWebView, because with no web view the call only logs, and the key is
     * not updated either. The key is stored before loading, so an image tap on this page reports
     * it.
     */
    public void loadUrl(String chkUrl, int key) {
        if (bannerWebView == null) {
            ToyLog.d("In loadBanner, bannerWebView is null");
            return;
        }
        this.bannerKey = key;

        // With a null base URL, the page holds only the formatted template, so a URL string u ends
        // up as the src of the single img tag.
        bannerWebView.loadDataWithBaseURL(null, String.format(formattedHtml, chkUrl), MIME_TYPE, ENCODING_TYPE, null);
    }

    /**
     * Together with onPageStarted this shows the progress bar while a page loads and hides it when
     * loading finishes. showProgrees and stopProgress do the same by hand.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.progressBar != null)
            progressBar.setVisibility(GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.progressBar != null)
            progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToyLog.e("onReceivedError, errorCode " + errorCode + " description " + description + " url " + failingUrl);
    }


    /**
     * Detaches the current web view, clears the field and returns it, and the result may be null
     * if none was added. If the container is missing it returns null but keeps the reference.
     */
    @Nullable
    public WebView removeBannerWebView() {
        if (webviewContainer == null)
            return null;

        webviewContainer.removeView(this.bannerWebView);
        WebView webView = this.bannerWebView;
        this.bannerWebView = null;

        return webView;
    }

    public void setBannerKey(int key) {
        this.bannerKey = key;
    }

    public void setCheckBoxButtonText(CharSequence text) {
        if (dontshowTodayText != null) {
            dontshowTodayText.setText(text);
        }
    }

    /**
     * Unlike toggleCheckBox, this does not notify checkBoxChangeListener.
     */
    public void setChecked(boolean checked) {
        if (dontShowTodayCheckBox != null) {
            dontShowTodayCheckBox.setChecked(checked);
        }
    }

    public void setOnBannerClickListener(NXPBannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setOnCheckBoxChangeListener(NXPBannerCheckBoxChangeListener listener) {
        checkBoxChangeListener = listener;
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    @Override
    public void setTag(Object key) {
        super.setTag(key);
    }

    public void setWorkOnButtonText(CharSequence text) {
        if (this.workOnButtonTextView != null) {
            this.workOnButtonTextView.setText(text);
        }
    }

    public void setWorkOnButtonVisibility(int visibility) {
        if (this.workOnButtonLayout == null)
            return;

        this.workOnButtonLayout.setVisibility(visibility);
    }

    /**
     * Only URLs that start with the banner scheme are consumed, and they report CLICK_IMAGE with
     * the current key even when no listener is set. Returning false leaves every other URL to the
     * web view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("npbanner://clickimg")) {
            if (this.bannerClickListener != null)
                bannerClickListener.onClick(this.bannerKey, CLICK_IMAGE);
            return true;
        }
        return false;
    }

    public void showProgrees() {
        if (this.progressBar != null)
            progressBar.setVisibility(VISIBLE);
    }

    public void stopProgress() {
        if (this.progressBar != null)
            progressBar.setVisibility(GONE);
    }

    public interface NXPBannerCheckBoxChangeListener {
        void onChangeCheckBox(boolean isChecked);
    }

    /**
     * bannerClickType is CLICK_BUTTON (0) for the action button or CLICK_IMAGE (1) for a tap on
     * the image.
     */
    public interface NXPBannerClickListener {
        void onClick(int bannerKey, int bannerClickType);
    }
}
