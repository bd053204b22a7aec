/*
 * Shows a WebView inside a dialog, and picks the dialog's layout from serialized web info and a
 * legacy flag. newInstance puts the theme, the web info as JSON and the flag into the fragment
 * arguments. initContent parses them back and calls one of three layout builders, each of which
 * finds the shared controls and adds currentWebView to its container. JavaScript interfaces are
 * collected in a list, registered in initWebView and removed in onDestroy, and a one-way flag
 * changes back-key and back-button behaviour.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;


public class NXPWebDialog extends NPWebDialogBase {

  public static final String TAG = NXPWebDialog.class.getSimpleName();

  /**
   * Argument key for the legacy flag. initContent reads it only when the web info has no title
   * bar.
   */
  private static final String KEY_IS_LEGACY_UI = "isLegacyUi";

  /**
   * Set only by hideBackButton and never cleared.
   */
  private boolean backButtonHidden = false;

  /**
   * The list is read only in initWebView, so an interface added after that runs is not attached to
   * the WebView.
   */
  private final List<NXPWebJavascriptInterface> javascriptInterfaces = new ArrayList<>();

  /**
   * Builds the legacy layout, which has no title or toolbar, and starts with the back button
   * invisible.
   */
  private void initLegacyWebView(Dialog dialog) {
    setDialogContentView(R.layout.nui_common_web_legacy);
    webViewContainer = findViewById(R.id.webViewContainer);
    webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    backButton = findViewById(R.id.backBtn);
    backButton.setVisibility(View.INVISIBLE);

    closeButton = findViewById(R.id.closeBtn);

    progressBar = findViewById(R.id.progressBar);
  }


  private void initWithTitleBar(Dialog dialog) {
    setDialogContentView(R.layout.nui_common_web_menubar_legacy);
    backButton = findViewById(R.id.backBtn);
    backButton.setVisibility(View.INVISIBLE);
    titleTextView = findViewById(R.id.title);
    webViewContainer = findViewById(R.id.webViewContainer);
    webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    closeButton = findViewById(R.id.closeBtn);

    progressBar = findViewById(R.id.progressBar);
  }

  /**
   * Builds the toolbar layout without a title. It wires the base class's touchListener and
   * toolbarTouchListener to the WebView and the toolbar.
   */
  @SuppressLint("ClickableViewAccessibility")
  private void initWithoutTitleBar(Dialog dialog) {
    setDialogContentView(R.layout.nui_common_web_no_title_legacy);

    webViewContainer = findViewById(R.id.webViewContainer);
    webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    toolbar = findViewById(R.id.toolbar);

    backButton = findViewById(R.id.backBtn);
    backButton.setVisibility(View.INVISIBLE);

    closeButton = findViewById(R.id.closeBtn);
    progressBar = findViewById(R.id.progressBar);

    currentWebView.setOnTouchListener(touchListener);
    toolbar.setOnTouchListener(toolbarTouchListener);
    // Show the toolbar again once the page is scrolled back to the top
    currentWebView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
      if (scrollY == 0) {
        showToolbar(true);
      }
    });
  }

  /**
   * The theme is stored under the android:theme key and the web info as a JSON string. Scheme
   * actions are set on the instance directly instead of going into the arguments.
   */
  @NonNull
  public static NXPWebDialog newInstance(Activity activity, NXPWebInfo webInfo, boolean isLegacyUi) {

    NXPWebDialog dialog = new NXPWebDialog();

    Bundle args = new Bundle();
    args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
    args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
    args.putBoolean(KEY_IS_LEGACY_UI, isLegacyUi);

    dialog.setArguments(args);
    dialog.setSchemeActions(webInfo.getSchemeActions());

    return dialog;
  }


  @Override
  void initContent(Dialog dialog) {
    // If web_info is missing, this falls back to an empty JSON object. The title-bar check wins
    // over the legacy flag, so the flag only chooses between the legacy layout and the toolbar
    // layout.
    String argWebInfo = getArguments().getString("web_info", "{}");
    webInfo = NXJsonUtil.fromObject(argWebInfo, NXPWebInfo.class);

    if (webInfo.hasTitleBar()) {
      initWithTitleBar(dialog);
    } else {
      boolean isLegacyUi = getArguments().getBoolean(KEY_IS_LEGACY_UI, false);
      if (isLegacyUi) {
        initLegacyWebView(dialog);
      } else {
        initWithoutTitleBar(dialog);
      }
    }
  }

  public void addJavascriptInterface(@NonNull NXPWebJavascriptInterface jsInterface) {
    javascriptInterfaces.add(jsInterface);
  }

  @Override
  public String getDialogName() {
    return "webview";
  }

  @Override
  public NXToyRequestTag getRequestTag() {
    return NXToyRequestTag.CloseWeb;
  }

  @Override
  protected List<Integer> getManagedViewIdList() {
    // The id list follows the layout chosen in initContent: only the title-bar layout has a title
    // view, and neither list includes the toolbar.
    if (webInfo.hasTitleBar()) {
      return Arrays.asList(R.id.backBtn, R.id.title, R.id.webViewContainer, R.id.closeBtn, R.id.progressBar);
    } else {
      return Arrays.asList(R.id.closeBtn, R.id.backBtn, R.id.progressBar, R.id.webViewContainer);
    }
  }

  @Override
  public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
    // currentWebView must exist before any layout builder runs, because each builder adds it to
    // webViewContainer.
    currentWebView = new WebView(getActivity());
    currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
    return super.createView(inflater, container);
  }


  @Override
  @SuppressLint("JavascriptInterface")
  protected void initWebView(WebView webView) {
    super.initWebView(webView);
    // getName gives the JavaScript global name each interface is exposed under, and onDestroy
    // removes the interface by that same name.
    for (NXPWebJavascriptInterface iface : javascriptInterfaces) {
      webView.addJavascriptInterface(iface, iface.getName());

    }
  }

  @Override
  public void onBackPressed() {
    // Once the back button is hidden, the back key closes the whole dialog and skips the base
    // class's back handling.
    if (backButtonHidden) {
      dismiss();
      return;
    }

    super.onBackPressed();
  }

  @Override
  protected WebViewClient getWebViewClient() {
    return new NPWebViewClient() {
      @Override
      public void checkCanGoBack(WebView view, String url) {
        // Keeps the back button invisible while it is hidden. The null test covers a check that
        // arrives before a layout builder has set backButton.
        if (backButtonHidden && backButton != null) {
          backButton.setVisibility(View.INVISIBLE);
        } else {
          super.checkCanGoBack(view, url);
        }
      }
    };
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (currentWebView != null) {
      for (NXPWebJavascriptInterface iface : javascriptInterfaces) {
        currentWebView.removeJavascriptInterface(iface.getName());
      }
    }
  }

  /**
   * Affects only later back presses and back-button checks.
   */
  public void hideBackButton() {
    backButtonHidden = true;
  }
}
