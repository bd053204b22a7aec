/*
 * Stacks WebViews in one FrameLayout so that each window a page opens gets its own WebView on top
 * of the previous one. Every WebView goes through initWebView, which configures it, attaches both
 * client classes and appends it to a deque whose last element is the current window. The chrome
 * client pushes a new WebView on window open and pops back on window close. The view client shows
 * or hides the shared progress bar and reports the first load finish or error to a one-shot
 * listener. Back navigation uses the current WebView's history first and then pops the deque.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 하나의 WebView 위에서 새 창이 열리면 다른 WebView를 만들어서 그 위에 로드시키는 기능을 한다.
 *
 */
@Deprecated
public class NXPCustomWebView extends FrameLayout {
  /**
   * 새 창 열기/닫기와 JavaScript 알림창을 처리하는 {@link WebChromeClient}
   *
   */
  public class NXPChromeClient extends WebChromeClient {
    @Override
    public void onCloseWindow(WebView window) {
      // When only the first WebView remains, replaceToPrevWebView does nothing, so closing the
      // root window leaves it on screen.
      super.onCloseWindow(window);
      ToyLog.dd("============onCloseWindow================");
      // 한 단계 이전 WebView로 되돌린다.
      replaceToPrevWebView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      ToyLog.dd("onCreateWindow ");

      try {
        // Detaches every child, including the progress bar. Older WebViews stay in the deque and
        // are re-added when this window closes.
        removeAllViews();
        WebView windowWebView = new WebView(getContext());
        // initWebView also appends the new WebView to the deque, which makes it the current window
        // for loadUrl and goBack.
        initWebView(windowWebView);

        windowWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        NXPCustomWebView.this.addView(windowWebView);

        if (progressBar != null) {
          // Added after the WebView so the progress bar is drawn above it.
          NXPCustomWebView.this.addView(progressBar);
        }

        // Handing the WebView to the transport and sending the message lets the new window load
        // into it. Returning true reports the window as created; after an exception, false
        // declines it.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

        transport.setWebView(windowWebView);
        resultMsg.sendToTarget();
        return true;
      } catch (Exception e) {
        ToyLog.d("onCreateWindow exception:" + e);
      }
      return false;
    }

    @Override
    public boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {
      // The custom dialog is used only when the release string starts with "4." and the context is
      // an Activity. Otherwise the default WebChromeClient handling runs.
      if (Build.VERSION.RELEASE.startsWith("4.")) {
        Context context = getContext();
        ToyLog.d("context info: " + context.getClass().getName());

        if(context instanceof Activity) {
          NUIAlertDialog dialog = new NUIAlertDialog((Activity) context);
          dialog.setMessage(message);
          dialog.setPositiveButton(NUILocaleManager.localizedContext(context).getString(R.string.yes), v -> {
            result.confirm();
          });
          // The dialog cannot be cancelled, so the positive button is the only way out, and it
          // confirms the JsResult the page is waiting on.
          dialog.setCancelable(false);
          dialog.create();
          dialog.show();
          return true;
        }
      }
      return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, final String url, String message, final JsResult result) {
      // Uses the same version and Activity test as onJsAlert. The page waits until either the yes
      // button confirms or the no button cancels.
      if (Build.VERSION.RELEASE.startsWith("4.")) {
        Context context = getContext();
        ToyLog.d("context info: " + context.getClass().getName());
        if (context instanceof Activity) {
          NUIAlertDialog dialog = new NUIAlertDialog((Activity) context);
          dialog.setMessage(message);
          dialog.setPositiveButton(NUILocaleManager.localizedContext(context).getString(R.string.yes), v -> {
            result.confirm();
          });
          dialog.setNegativeButton(NUILocaleManager.localizedContext(context).getString(R.string.no), v -> {
            result.cancel();
          });
          dialog.setCancelable(false);
          dialog.create();
          dialog.show();
          return true;
        }
      }
      return super.onJsConfirm(view, url, message, result);
    }
  }

  /**
   * {@link NXPCustomWebView}가 {@link WebView}를 이용하여 웹페이지를 가져올 때 네트워크 에러와 해당 url이 로딩 완료가 되었을 때 이벤트를 전달받기
   * 위한 listener
   *
   */
  public interface NXPCustomWebViewListener {
    public void onLoadCompleted(String url);

    public void onError(int errorCode, String description, String failingUrl);
  }

  /**
   * {@link WebView}를 사용한 웹페이지 로딩할 때 사용되는 {@link WebViewClient}
   *
   */
  public class NXPWebViewClient extends WebViewClient {

    /**
     * Any URI that starts with neither "http" (which also covers https) nor "about:blank" is
     * handed to another app through ACTION_VIEW. It returns true so the WebView does not load the
     * URI, even when startActivity threw. For example, "tel:123" is sent out, while an https
     * address loads normally.
     */
    private boolean handleUri(Uri uri) {
      String uriString = uri.toString();

      ToyLog.dd("uri.toString() :" + uriString);
      if (!uriString.startsWith("http") && !uriString.startsWith("about:blank")) {
        try {
          Intent externalSchemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
          externalSchemeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          getContext().startActivity(externalSchemeIntent);
        } catch (Exception e) {
          ToyLog.d("startActivity Exception.:" + e);
        }

        return true;
      }
      return false;
    }

    /**
     * Both overloads go through handleUri, so old and new WebView callback styles treat URLs the
     * same way.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      Uri uri = request.getUrl();
      ToyLog.dd("shouldOverrideUrlLoading(WebView view, WebResourceRequest request) :" + uri + "  method:" + request.getMethod() + " , header:" + request.getRequestHeaders());
      return handleUri(uri);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Uri uri = Uri.parse(url);
      ToyLog.dd("shouldOverrideUrlLoading(WebView view, String url) :" + uri);
      return handleUri(uri);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
      dismissProgressbar();
      int progress = webView.getProgress();
      ToyLog.dd("NXPWebViewClient.onPageFinished url:" + url + " , progress: " + progress);

      // The listener is notified only when progress has reached 100; a finish reported with lower
      // progress leaves it waiting.
      if (progress >= 100 && listener != null) {
        // 두번 호출되지 않도록 호출 후 null로 만든다.
        listener.onLoadCompleted(url);
        listener = null;
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      showProgressbar();
      ToyLog.dd("NXPWebViewClient.onPageStarted url:" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      dismissProgressbar();
      ToyLog.d(
          "NXPCustomWebview.onReceivedError. errorCode " + errorCode + " description " + description + " url " + failingUrl);
      // Both this method and onPageFinished clear the listener, so whichever fires first gives the
      // caller its only callback.
      if (listener != null) {
        listener.onError(errorCode, description, failingUrl);
        // 두번 호출되지 않도록 한번만 호출되게 한다.
        listener = null;
      }
    }

  }

  /**
   * One instance is shared by all WebViews as a direct child of this layout, and it is kept above
   * whichever WebView is current.
   */
  private ProgressBar progressBar;

  /**
   * The last element is the WebView on screen and the first is the one built in the constructor.
   * Older windows are detached from the layout but stay here.
   */
  private Deque<WebView> webViewQueue = new ArrayDeque<WebView>();

  /**
   * One-shot callback set by loadUrl or goBack and cleared after its first finish or error.
   */
  private NXPCustomWebViewListener listener;

  public NXPCustomWebView(Context context) {
    super(context);
    progressBar = new ProgressBar(context);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    progressBar.setLayoutParams(layoutParams);
    progressBar.setVisibility(View.GONE);

    // The first WebView is added before the progress bar so the bar is drawn on top of it.
    WebView webView = new WebView(context);
    initWebView(webView);
    webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    addView(webView);
    addView(progressBar);

  }

  private WebView getCurrentWebView() {
    // peekLast returns null when the deque is empty.
    WebView webView = webViewQueue.peekLast();
    return webView;
  }

  private void dismissProgressbar() {
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
    }
  }

  private void showProgressbar() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  private void initWebView(WebView webView) {
    // Every WebView gets the same setup: no cache, JavaScript on, and multiple windows allowed so
    // that window.open and target=_blank reach onCreateWindow.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    // Call Javascript window.open()
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    // Enable Javascript
    webView.getSettings().setJavaScriptEnabled(true);

    // Support URL loading through <a> tag with target="_blank" attribute
    webView.getSettings().setSupportMultipleWindows(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    webView.setWebViewClient(new NXPWebViewClient());
    webView.setWebChromeClient(new NXPChromeClient());

    
    WebSettings webSettings = webView.getSettings();
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true); 

    // Appending here is what makes a WebView the current window. A WebView built without this call
    // never takes part in navigation.
    webViewQueue.addLast(webView);
  }

  public void loadUrl(@NonNull String url, @Nullable final String postData, @Nullable NXPCustomWebViewListener listener) {
    ToyLog.dd("Custom web view load Url. url :" + url + " postData:" + postData);
    // Replaces any pending listener, so an earlier load's callback is dropped.
    this.listener = listener;
    loadUrl(url, postData);
  }

  private void loadUrl(@NonNull String url, @Nullable final String postData) {
    WebView currentWebView = getCurrentWebView();
    if (currentWebView == null) {
      ToyLog.d("currentWebView is null");
      return;
    }

    // When NXStringUtil.isNotNull accepts postData, the URL is requested with POST and a UTF-8
    // encoded body. Otherwise it is a plain load.
    if (NXStringUtil.isNotNull(postData) == true) {
      currentWebView.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
    }
    else {
      currentWebView.loadUrl(url);
    }
  }

  @Nullable
  private WebView replaceToPrevWebView() {
    try {
      ToyLog.dd("customVebViewQueue size :" + webViewQueue.size());
      // Never pops the last WebView. With one or zero left it returns null and the screen stays
      // unchanged.
      if (webViewQueue.size() <= 1) {
        return null;
      }
      WebView currentWebView = webViewQueue.removeLast();
      // Loading is stopped before the view is detached, and the popped WebView is not kept
      // anywhere afterwards.
      currentWebView.stopLoading();
      removeView(currentWebView);

      WebView prevWebView = webViewQueue.peekLast();
      if (prevWebView != null) {
        addView(prevWebView);
        // The restored WebView is added as the last child, so the progress bar is brought back
        // above it.
        bringChildToFront(progressBar);
      }
      return prevWebView;
    } catch (Exception e) {
      ToyLog.d("closeWindow exception:" + e.toString());
    }
    return null;
  }

  public boolean canGoBack() {
    WebView currentWebView = getCurrentWebView();
    if (currentWebView == null) {
      ToyLog.d("In canGoBack, currentWebView is null");
      return false;
    }
    // Example: with two windows and no history in the top one, this falls through to the size test
    // and returns true, and goBack then pops the window.
    if (currentWebView.canGoBack()) {
      return true;
    }

    // back stack을 확인하고, 있으면 true를 아니면 false를 리턴한다.
    return webViewQueue.size() > 1;
  }

  /**
   * Detaches all children and drops the deque, progress bar and listener references.
   */
  public void clear() {
    removeAllViews();
    webViewQueue.clear();
    webViewQueue = null;
    progressBar = null;
    listener = null;
  }

  public void goBack(@Nullable NXPCustomWebViewListener listener) {
    // A refusal is reported at once through onError, with code -1 and an empty URL.
    if (canGoBack() == false) {
      if (listener != null) {
        listener.onError(-1, "Can not go back.", "");
      }
      return;
    }

    WebView webView = getCurrentWebView();
    if (webView.canGoBack() == true) {
      // WebView가 가진 history backstack에서 back
      // As in loadUrl, the page's finish or error then calls the listener.
      this.listener = listener;
      webView.goBack();
    }
    else {
      // CustomWebView에서 가지고 있는 back 기능 수행.
      WebView prevWebView = replaceToPrevWebView();
      // Popping a window starts no new load, so completion is reported at once with the restored
      // WebView's current URL.
      if (prevWebView == null) {
        if (listener != null) {
          listener.onError(-1, "Can not go back.", "");
        }
      }
      else {
        if (listener != null) {
          listener.onLoadCompleted(prevWebView.getUrl());
        }
      }
    }

  }
}
