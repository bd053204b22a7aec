package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyLogFeature;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIToastUtil;
import com.callalin.platform.ui.util.NUIViewStateUtil;
import com.callalin.platform.ui.web.NUIFileChooser;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout through initContent, the view ids kept across rotation, a dialog
 * name and a request tag. The two implemented chrome-client interfaces let NXWebChromeClient call
 * back into the dialog, for example through closeWindow.
 */
@Deprecated
abstract public class NPWebDialogBase extends NPDialogBase implements NXWebChromeClient.NXWebChromeClientDelegate, NXWebChromeClient.NXWebChromeClientContainerChecker {
	protected static final String TAG = NPWebDialogBase.class.getSimpleName();

	/**
	 * These are the global names under which the bridges appear to page JavaScript, such as
	 * window.Android.open(...). closeWindow and onDestroy remove them by the same names.
	 */
	private static final String GALLERY_INTERFACE_NAME = "Android";
	private static final String META_INFO_INTERFACE_NAME = "npaInfo";
	protected static final String KEY_WEB_INFO = "web_info";
	protected static final String KEY_TITLE = "title";
	/**
	 * Also serves as the query parameter name read from toy open-url links.
	 */
	protected static final String KEY_URL = "url";

	/**
	 * Each initWebView call creates a new client and stores it here, so this field holds the
	 * client of the most recently initialized WebView.
	 */
	private WebViewClient webViewClient;
	private NXWebChromeClient chromeClient;
	protected FrameLayout webViewContainer;
	protected WebView currentWebView;
	/**
	 * Acts as a stack of open windows: the last element is the top one and matches currentWebView.
	 * Its size decides whether back closes a window or dismisses the dialog.
	 */
	protected ArrayList<WebView> webViewList;
	protected TextView titleTextView;
	protected LinearLayout toolbar;
	protected ProgressBar progressBar;
	/**
	 * Holds the lowercase completion URL with its query removed, as set in createView. A page
	 * starting with it hides the back button and makes back dismiss.
	 */
	private String completionUrl;
	protected NXPWebInfo webInfo;
	protected NPCloseListener closeListener;
	/**
	 * Set during teardown and checked by the gallery bridge and the file chooser callback, so work
	 * that arrives late is dropped.
	 */
	protected boolean didDismiss = false;
	/**
	 * Checked in list order, and the first entry whose scheme prefix matches handles the URL.
	 */
	protected List<NXPSchemeAction> schemeActions;

	/**
	 * Once onReceivedError sets this, nothing in the class clears it, so later onPageFinished
	 * calls leave the view's visibility as it is.
	 */
	private boolean webViewErrorFlag;

	public class NPWebViewClient extends WebViewClient {
		/**
		 * Tracks error alerts so teardown can dismiss them. The copy-on-write list lets
		 * closeAllAlertDialogs iterate even if an alert is added during the loop.
		 */
		private final List<NUIAlertDialog> alertDialogList = new CopyOnWriteArrayList<>();

		/**
		 * This overload and the request-based one below both route to overrideUrlLoading.
		 * Returning true stops the WebView from loading the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);
			return overrideUrlLoading(url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
			ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);
			return overrideUrlLoading(url);
		}

		/**
		 * Matches the URL against each action's scheme as a case-insensitive prefix, skipping
		 * entries with an empty scheme or a null listener. The first match gets the query text and
		 * ends the search with true.
		 */
		private boolean handleURLScheme(@NonNull String url) {
			if (schemeActions == null || schemeActions.isEmpty()) {
				return false;
			}

			if (NXStringUtil.isNull(url)) {
				return false;
			}

			for (NXPSchemeAction schemeAction : schemeActions) {
				String scheme = schemeAction.getScheme();
				NXPWebSchemeActionListener action = schemeAction.getSchemeActionListener();

				if (NXStringUtil.isNull(scheme)) {
					continue;
				}
				if (!url.toLowerCase().startsWith(scheme.toLowerCase())) {
					continue;
				}

				if (action == null) {
					continue;
				}

				String data = "";
				String[] args = url.split("\\?");
				if (args.length >= 2) {
					data = args[1];
				}

				ToyLog.d("Call scheme" + " : " + scheme + " / data" + " : " + data + " / action" + " : " + action);
				action.actionPerformed(scheme, data);
				return true;
			}
			return false;
		}

		/**
		 * handleToyScheme compares this against the lowercased URL, so the constant must stay
		 * lowercase.
		 */
		private static final String TOY_WEBVIEW_SCHEME_OPEN_URL = "toy://webview/openurl?";

		/**
		 * Opens the link found in the url query parameter with ACTION_VIEW. getQueryParameter
		 * returns it percent-decoded, so "?url=X" opens X. A missing or blank parameter, or a
		 * parse or launch failure, is ignored without any message.
		 */
		private void handleToyOpenUrlScheme(String url) {
			final String externalLink;
			try {
				final Uri uri = Uri.parse(url);

				String encodedUrl = uri.getQueryParameter(KEY_URL);
				if (NXStringUtil.isNullOrBlank(encodedUrl)) {
					return;
				}

				externalLink = encodedUrl;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean handleToyScheme(final String url) {
			if (NXStringUtil.isNullOrBlank(url)) {
				return false;
			}

			if (url.toLowerCase().startsWith(TOY_WEBVIEW_SCHEME_OPEN_URL)) {
				handleToyOpenUrlScheme(url);
				return true;
			}

			return false;
		}

		private boolean overrideUrlLoading(String url) {
			if (handleURLScheme(url)) {
				return true;
			}

			if (handleToyScheme(url)) {
				return true;
			}

			if (url.startsWith("http") || url.startsWith("about:blank")) {
				return false;
			}

			if (url.startsWith("intent://")) {
				try {
					// The browsable category is added and the component and selector are cleared
					// before resolving. Resolution therefore picks a browsable handler and never a
					// component named in the URI.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					if (intent != null) {
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						PackageManager packageManager = getActivity().getPackageManager();
						// MATCH_DEFAULT_ONLY limits resolution to activities that accept implicit
						// intents. When one exists, it is started in a new task.
						ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
						if (info != null) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							// Only a web fallback URL is opened; another scheme would skip the narrowing above.
							String fallbackScheme = Uri.parse(String.valueOf(intent.getStringExtra("browser_fallback_url"))).getScheme();
							// A missing extra passes through String.valueOf as the text "null",
							// which has no scheme, so that case falls to the store branch.
							if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
								String fallbackUrl = intent.getStringExtra("browser_fallback_url");
								Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
								startActivity(fallbackIntent);
							} else {
								String packageName = intent.getPackage();
								if (packageName == null) {
									return false;
								}

								Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
								marketIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(marketIntent);
							}
						}
					}
				} catch (URISyntaxException e) {
					ToyLog.d("parseUri exception:" + e.getMessage());
				} catch (Exception e) {
					ToyLog.d("startActivity exception:" + e.getMessage());
				}
				return true;
			}

			try {
				// Handles schemes such as tel: or mailto:, passing them to whatever app handles
				// them. Failures are only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} catch (Exception e) {
				ToyLog.d("startActivity exception:" + e.getMessage());
			}
			return true;
		}

		/**
		 * Visibility follows a set priority. A completion page always hides the back button, an
		 * open pop-up window shows it, and otherwise the page's own history decides.
		 */
		public void checkCanGoBack(WebView view, String url) {
			if (backButton == null) {
				return;
			}

			if (isCompletionUrl(url)) {
				backButton.setVisibility(View.INVISIBLE);
			} else if (webViewList.size() > 1) {
				backButton.setVisibility(View.VISIBLE);
			} else if (view.canGoBack()) {
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Dismisses every tracked alert, then empties the list so a second call does nothing.
		 */
		public void closeAllAlertDialogs() {
			for (NUIAlertDialog dialog : alertDialogList) {
				dialog.dismiss();
			}
			alertDialogList.clear();
		}

		/**
		 * Stops the progress bar and refreshes the title and back button. The page is only
		 * revealed when no load error has been recorded.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			ToyLog.dd("onPageFinished(). url : " + url + " progress: " + view.getProgress());
			hideProgressbar();
			setTitle(view);
			checkCanGoBack(view, url);

			if (!webViewErrorFlag) {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ToyLog.dd("onPageStarted(). url :" + url);

			if (backButton != null) {
				backButton.setVisibility(View.INVISIBLE);
			}

			showToolbar(true);
			if (!isNotRunningActivity()) {
				showProgressbar();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideProgressbar();

			Map<NXToyLogFeature, String> properties = new HashMap<>();
			properties.put(NXToyLogFeature.ErrorCode, Integer.toString(errorCode));
			properties.put(NXToyLogFeature.ErrorText, description);

			ToyLog.e("onReceivedError. errorCode " + errorCode + " description " + description + " url "+ failingUrl, properties);
			// The flag is set before the activity check, so even when no message can be shown,
			// onPageFinished will not reveal the failed page.
			webViewErrorFlag = true;
			if (isNotRunningActivity()) {
				ToyLog.dd("Activity is not running!");
				return;
			}

			String errorText = getWebViewClientErrorText(errorCode);
			if (NXStringUtil.isNotNull(errorText)) {
				NUIToastUtil.show(getActivity(), errorText, Toast.LENGTH_SHORT);
			} else {
				final NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
				dialog.setMessage(description);
				dialog.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm), new NUIClickListener() {
					@Override
					protected void onSwallowClick(@NonNull View view) {
						NPWebDialogBase.this.dismiss();
					}
				});
				dialog.create();
				dialog.show();
				alertDialogList.add(dialog);
			}
		}
	}

	/**
	 * Must run before loadURL, because it makes the given view current. It enables JavaScript, DOM
	 * storage and multiple windows, so window.open requests reach the chrome client, and disables
	 * the cache. It then registers both bridges, attaches fresh clients and pushes the view onto
	 * webViewList.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		String useragent = webSettings.getUserAgentString();
		// Appends a fixed token to the platform user agent. The leading space keeps it a separate
		// product token.
		useragent = useragent + " GSSDK-Android/1.6.34";
		webSettings.setUserAgentString(useragent);

		// The gallery bridge holds the dialog only weakly, so the WebView's reference to it does
		// not keep a dismissed dialog in memory.
		webView.addJavascriptInterface(new NXPGalleryInterface(this), GALLERY_INTERFACE_NAME);
		webView.addJavascriptInterface(new NXPMetaInfoInterface(), META_INFO_INTERFACE_NAME);

		webViewClient = getWebViewClient();
		webView.setWebViewClient(webViewClient);

		chromeClient = new NXWebChromeClient(getActivity(), this);
		webView.setWebChromeClient(chromeClient);

		webViewList.add(webView);

		// Downloads are handed to an outside viewer through the application context. Because that
		// is not an Activity context, FLAG_ACTIVITY_NEW_TASK is required.
		webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
			if (NXStringUtil.isNotEmpty(url)) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NPWebDialogBase.this.applicationContext.startActivity(intent);
				} catch (Exception e) {
					ToyLog.dd("Exception occurred while in download link : " + e.getLocalizedMessage());
					e.printStackTrace();
				}
			}
		});

		this.currentWebView = webView;
	}

	/**
	 * Subclasses may return their own client, but closeWindow casts the stored client to
	 * NPWebViewClient.
	 */
	protected WebViewClient getWebViewClient() {
		return new NPWebViewClient();
	}

	/**
	 * Pops the top window and destroys it, then shows the one below. For example, [main, popup]
	 * leaves main attached with its back button recomputed, while [main] leaves an empty stack and
	 * dismisses. Any exception is swallowed.
	 */
	@Override
	public void closeWindow() {
		try {
			webViewList.remove(webViewList.size() - 1);
			currentWebView.stopLoading();
			// Loading about:blank after stopLoading ends running scripts on the page before the
			// view is destroyed.
			currentWebView.loadUrl("about:blank");
			currentWebView.clearCache(true);
			currentWebView.destroyDrawingCache();
			currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
			currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
			currentWebView.removeAllViews();

			// The view is detached from the container before destroy, since a WebView should not
			// be destroyed while still attached.
			webViewContainer.removeView(currentWebView);
			currentWebView.destroy();

			if (webViewList.size() > 0) {
				currentWebView = webViewList.get(webViewList.size() - 1);
				webViewContainer.addView(currentWebView);
				((NPWebViewClient) webViewClient).checkCanGoBack(currentWebView, currentWebView.getUrl());
				setTitle(currentWebView);
				showToolbar(true);
			} else {
				dismiss();
			}

			hideProgressbar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty title in webInfo always wins over the page's own title. webInfo must be non-null
	 * here.
	 */
	private void setTitle(WebView webView) {
		if (titleTextView == null) {
			return;
		}

        if (this.webInfo.getTitle() != null && !webInfo.getTitle().isEmpty()) {
            titleTextView.setText(this.webInfo.getTitle());
        } else {
            titleTextView.setText(webView.getTitle());
        }
	}

	@Override
	public boolean didDismiss() {
		return didDismiss;
	}

	/**
	 * Bridges are removed only from the current WebView, and the list is cleared before the base
	 * class runs its own teardown.
	 */
	@Override
	public void onDestroy() {
        if (webViewList != null) {
            webViewList.clear();
        }

        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
            currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
        }
		super.onDestroy();
	}

    @Override
    protected void dispatchResultOnTeardown() {
        if (webViewClient instanceof NPWebViewClient) {
            ((NPWebViewClient) webViewClient).closeAllAlertDialogs();
        }

        if (chromeClient != null) {
            chromeClient.closeAllAlertDialogs();
        }

        if (closeListener != null) {
            NXToyCloseResult result = new NXToyCloseResult();
            result.screenName = getDialogName();
            result.requestTag = getRequestTag().getValue();
            closeListener.onClose(result);
            closeListener = null;
        }

        didDismiss = true;
    }

	protected void showProgressbar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	protected void hideProgressbar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setCloseListener(NPCloseListener listener) {
		this.closeListener = listener;
	}

	/**
	 * The script is posted to the WebView's thread, so callers on any thread may use this method.
	 * The result value is only logged.
	 */
	public void evaluateJavascript(@NonNull String javascript) {
		if (currentWebView == null) {
			return;
		}
		if (NXStringUtil.isNullOrEmpty(javascript)) {
			ToyLog.d("failed evaluate javascript. script is null.");
			return;
		}

		currentWebView.post(() -> currentWebView.evaluateJavascript(javascript, value -> ToyLog.d("evaluateJavascript resultCallback:" + value)));
	}

	private boolean isCompletionUrl(String url) {
		if (NXStringUtil.isNull(url) || NXStringUtil.isNull(completionUrl)) {
			return false;
		}

		String loweredUrl = url.toLowerCase();

		return loweredUrl.startsWith(completionUrl);
	}

	/**
	 * Returns "" for codes without a toast text, which sends onReceivedError down the alert path.
	 */
	private String getWebViewClientErrorText(int errorCode) {
		switch (errorCode) {
			case -1:
			case -2:
			case -6:
				return NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network);
		}

		return "";
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the toolbar keeps its layout space and the page does not
	 * jump.
	 */
	protected void showToolbar(boolean isVisible) {
		if( this.toolbar == null )
			return;
		if (isVisible) {
			this.toolbar.setVisibility(View.VISIBLE);
		} else {
			this.toolbar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds the raw screen coordinates where the current drag started, compared against each move
	 * in touchListener.
	 */
	private float mDownX;
	private float mDownY;

	/**
	 * Only a vertical drag of more than 10 px that outweighs its horizontal part counts: dragging
	 * down shows the toolbar and dragging up hides it. For example, down at y=500 then a move to
	 * y=480 with x moved 3 gives deltaY=-20 and hides it. Returning false leaves scrolling to the
	 * WebView.
	 */
	@SuppressLint("ClickableViewAccessibility")
	protected final View.OnTouchListener touchListener = (v, event) -> {

        if (this.toolbar != null) {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            float deltaX;
            float deltaY;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getRawY();
                    mDownX = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaY = event.getRawY() - mDownY;
                    deltaX = event.getRawX() - mDownX;

                    if( Math.abs(deltaX) < Math.abs(deltaY) && Math.abs(deltaY) > 10 ) {
                        if( deltaY > 0 ) {
                            showToolbar(true);
                        } else {
                            showToolbar(false);
                        }
                    }
                    break;
            }
        }
		return false;
	};

    /**
     * Consumes every touch on the toolbar and calls performClick for each event received, so
     * touches never pass to views beneath.
     */
    protected final View.OnTouchListener toolbarTouchListener = (view, motionEvent) -> {
        view.performClick();
        return true;
    };

	/**
	 * Shows the toolbar whenever the current page is scrolled back to the top. currentWebView must
	 * be non-null when this fires.
	 */
	protected final ViewTreeObserver.OnScrollChangedListener oldScrollChangedListener = () -> {
        if( currentWebView.getScrollY() == 0 ) {
            showToolbar(true);
        }
    };

    /**
     * The dialog name and request tag below fill the NXToyCloseResult sent to the close listener.
     */
    public abstract String getDialogName();

    public abstract NXToyRequestTag getRequestTag();

	/**
	 * webViewList must exist before initContent and initWebView, which pushes onto it. webInfo is
	 * read without a null check. The window is set to fill the screen, and the header listeners
	 * are attached last so they bind to the views initContent created.
	 */
	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
		Dialog dialog = getDialog();

		webViewList = new ArrayList<>();

		initContent(dialog);

		String completionUrl = webInfo.getCompletionUrl();
		if (completionUrl != null) {
			try {
				this.completionUrl = completionUrl.split("[?]")[0].toLowerCase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		initWebView(currentWebView);
		loadURL(getURL());

		Window window = null;
		if (dialog != null) {
			window = dialog.getWindow();
		}
		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		setHeaderButtonClickListener();

		return getView();
	}

	/**
	 * Rebuilds the layout through initContent, saving and restoring the state of the managed view
	 * ids around it. Without managed ids it returns before touching the layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dialog dialog = getDialog();

		if (dialog == null && getView() == null) {
			return;
		}

		List<Integer> viewIdList = getManagedViewIdList();
		if ( viewIdList == null || viewIdList.size() == 0 ) {
            return;
        }

        if (webViewContainer != null) {
            // Detaches the WebViews from the old container first, because a View that still has a
            // parent cannot be added to another container.
            webViewContainer.removeAllViews();
        }

		List<NUIViewStateUtil.ViewData> viewStateData;
		if (dialog != null) {
			viewStateData = NUIViewStateUtil.backupViewDataFromDialog(dialog, viewIdList);
		} else {
			viewStateData = NUIViewStateUtil.backupViewDataFromView(getView(), viewIdList);
		}

		initContent(dialog);

		if (dialog != null) {
			NUIViewStateUtil.restoreViewDataToDialog(dialog, viewStateData);
		} else {
			NUIViewStateUtil.restoreViewDataToView(getView(), viewStateData);
		}

		setHeaderButtonClickListener();
	}

	protected void setSchemeActions(List<NXPSchemeAction> schemeActions) {
		this.schemeActions = schemeActions;
    }

	/**
	 * Must be called again after each initContent, because the header buttons may then be new view
	 * instances.
	 */
	protected void setHeaderButtonClickListener() {
		if (backButton != null) {
			backButton.setOnClickListener(view -> onBackPressed());
        }

		if (closeButton != null) {
			closeButton.setOnClickListener(view -> dismiss());
        }
    }

	/**
	 * Both abstract methods below are package-private, so subclasses must live in this package.
	 */
	abstract void initContent(Dialog dialog);

	abstract List<Integer> getManagedViewIdList();

    // Methods for child class to process e.g. base url, post data, headers
	protected String getURL() {
        // When InSign SSO is on, the URL is wrapped with the token of a valid session, or an empty
        // token if there is none, and the preference locale.
        if (webInfo == null) {
            return null;
        }

        String url = webInfo.getUrl();

        if (webInfo.getInSignSSO()) {
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();
            NXToySession session = sessionManager.getValidSession();

            String npToken = session != null ? session.getNptoken() : "";
            NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();

            url = NUIInSign.createInSignSSOUrlString(npToken, url, controller.getLocale());

            ToyLog.dd("InSign SSO Url:" + url);
        }

		return url;
	}

	protected String getPostData() {
        if (webInfo == null) {
            return null;
        }

	    return webInfo.getPostData();
    }

    /**
     * Converts the device locale code to hyphen form, for example "ko_KR" becomes "ko-KR".
     */
    protected Map<String, String> getToyHeader() {
		final Map<String, String> header = new HashMap<>();
		final String languageCode = NXPDevice.getLocale().getLocaleCode().replace("_", "-");
        final String serviceClientId = NXToyCommonPreferenceController.getInstance().getServiceClientId();

		header.put("x-toy-locale", languageCode);
		header.put("x-toy-client-id", serviceClientId);

		return header;
	}

    /**
     * Non-event pages get webInfo's headers unchanged, possibly null. For event pages the event
     * headers are merged in, and their values replace any header with the same key.
     */
    protected Map<String, String> getHeaders() {
        Map<String, String> headerMap = null;

        if (webInfo == null) {
            return headerMap;
        }

        headerMap = webInfo.getHeaders();
        if (webInfo.isEventWeb() == false) {
            return headerMap;
        }

        if (headerMap == null) {
            headerMap = new HashMap<>();
        }

        for (Map.Entry<String, String> entry : getEventToyHeader().entrySet()) {
            headerMap.put(entry.getKey(), entry.getValue());
        }

        return headerMap;
    }

	/**
	 * Reads getSession() rather than getValidSession(), and calls it without a null check, so an
	 * event page needs a session to exist.
	 */
	private Map<String, String> getEventToyHeader() {
		Map<String, String> header = new HashMap<>();

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToySession session = sessionManager.getSession();

		header.put("x-toy-npsn", session.getUserId());
		header.put("x-toy-nptoken", session.getNptoken());
		header.put("x-toy-npacode", session.getNpaCode());
		header.put("x-toy-country", NXPDevice.getCountry().getCountryCode());
		header.put("x-toy-language", NXPDevice.getLocale().getLocaleCode());
		header.put("x-toy-os", "Android_" + Build.VERSION.RELEASE);

		return header;
	}

    /**
     * The load type follows a set precedence. Event pages always use GET with merged headers, even
     * if post data exists. Otherwise post data becomes a UTF-8 POST body, non-empty headers give a
     * GET with headers, and anything else gives a plain load.
     */
    protected void loadURL(final String url) {
        ToyLog.dd("Web dialog load url. url:" + url);

		if (webInfo.isEventWeb()) {
			currentWebView.loadUrl(url, getHeaders());
		} else if (NXStringUtil.isNotNull(getPostData())) {
			currentWebView.postUrl(url, getPostData().getBytes(StandardCharsets.UTF_8));
		} else if (webInfo.getHeaders() != null && !webInfo.getHeaders().isEmpty()) {
			currentWebView.loadUrl(url, webInfo.getHeaders());
		} else {
			currentWebView.loadUrl(url);
		}
    }

    protected String getPageServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * Does nothing here. callGallery passes it the file chooser's result and the page's target
     * function name, so subclasses override it to upload.
     */
    protected void uploadFile(String fileName, String targetFunction) {}

	@Override
	public void onBackPressed() {
		hideProgressbar();
		if (isCompletionUrl(currentWebView.getUrl())) {
			dismiss();
        } else if (currentWebView.canGoBack()) {
			currentWebView.goBack();
        } else if (webViewList.size() > 1) {
			closeWindow();
		} else {
			dismiss();
		}
    }

	/**
	 * The dismissal and activity state are checked again inside the callback, because the file
	 * chooser returns later.
	 */
	private void callGallery(String targetFunction) {
		if (isNotRunningActivity()) {
			ToyLog.dd("Activity is not running!");
			return;
		}

		NUIFileChooser.INSTANCE.show(getActivity(), null, "image/*", uri -> {
			boolean isActivityNotRunning = isNotRunningActivity();
			if (didDismiss || isActivityNotRunning) {
				ToyLog.i(String.format("Cannot upload image(dialog dismissed: %s, activity finished: %s)",
						didDismiss ? "yes" : "no",
						isActivityNotRunning ? "yes" : "no"));
				return;
			}
			uploadFile(uri, targetFunction);
		});
    }

	/**
	 * Returns a JSON string with "os", "device" and "sdk". A JSONException is only printed, and
	 * whatever fields were already added are still returned.
	 */
	private static class NXPMetaInfoInterface {
		@JavascriptInterface
		public String getMetaInfo() {
			JSONObject object = new JSONObject();

			try {
				object.put("os", "Android " + Build.VERSION.RELEASE);
				object.put("device", Build.MODEL);
				object.put("sdk", "1.6.34");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object.toString();
		}
	}

	/**
	 * JavascriptInterface methods run on a WebView background thread. The weak reference returns
	 * null once the dialog has been collected, and the bridge then does nothing.
	 */
	private static class NXPGalleryInterface {
		private WeakReference<NPWebDialogBase> ownerDialog;

		public NXPGalleryInterface(NPWebDialogBase dialog) {
			this.ownerDialog = new WeakReference<>(dialog);
		}

		@JavascriptInterface
		public void open(String targetFunction) {
			NPWebDialogBase dialog = ownerDialog.get();
			if (dialog == null) {
				ToyLog.dd("ownerDialog is null");
				return;
			}

			if (dialog.didDismiss) {
				ToyLog.dd("ownerDialog did dismiss");
				return;
			}

			dialog.callGallery(targetFunction);
		}
	}
}
