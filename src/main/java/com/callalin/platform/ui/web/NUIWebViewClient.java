package com.callalin.platform.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The WebViewClient of NUIWebView: reports loading to the NUIWebViewListener and decides where a
 * URL goes (handleUrl): a registered scheme runs its action, toy://webview/openurl opens the
 * browser, web links open the browser, in-app web links open a web dialog, http(s) pages load in
 * place, intent:// URLs start their app (or its fallback), anything else goes to the system.
 */
public class NUIWebViewClient extends WebViewClient {
    /** What the client does with a URL it is asked to load. */
    public enum BrowserAction {
        /** Load in this web view (or hand a non-web scheme to the system). */
        LOAD,
        /** Open in the external browser (a web link of the request). */
        EXTERNAL_BROWSER,
        /** Open in a web dialog (an in-app web link of the request). */
        IN_APP_WEB
    }

    private static final String TOY_WEBVIEW_SCHEME_OPEN_URL = "toy://webview/openurl?";

    protected final Context context;
    @NonNull
    private Map<String, NUISchemeAction> schemeActions = new HashMap<>();
    @Nullable
    private NUIWebViewListener webViewListener;
    @Nullable
    private NUIWebURLRequest urlRequest;

    public NUIWebViewClient(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public Map<String, NUISchemeAction> getSchemeActions() {
        return schemeActions;
    }

    public void setSchemeActions(@NonNull Map<String, NUISchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    @Nullable
    public NUIWebViewListener getWebViewListener() {
        return webViewListener;
    }

    public void setWebViewListener(@Nullable NUIWebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    @Nullable
    public NUIWebURLRequest getUrlRequest() {
        return urlRequest;
    }

    public void setUrlRequest(@Nullable NUIWebURLRequest urlRequest) {
        this.urlRequest = urlRequest;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url != null && handleUrl(url, browserActionOf(url));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return false;
        }
        String url = request.getUrl().toString();
        return handleUrl(url, browserActionOf(url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        NUIWebViewListener listener = getWebViewListener();
        if (listener != null) {
            listener.onStartedLoading(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        NUIWebViewListener listener = getWebViewListener();
        if (listener != null) {
            listener.onFinishedLoading(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        NUIWebViewListener listener = getWebViewListener();
        // Only the page itself counts; a failed image or script of the page does not.
        if (listener != null && request != null && request.isForMainFrame()) {
            String description = error == null || error.getDescription() == null ? "" : error.getDescription().toString();
            listener.onReceivedError(request.getUrl().toString(), new NUIError(error == null ? 0 : error.getErrorCode(), description));
        }
    }

    /**
     * True when the URL was handled here, false when the web view loads it itself.
     */
    public boolean handleUrl(@NonNull String url, @NonNull BrowserAction action) {
        if (handleURLScheme(url) || handleToyScheme(url)) {
            return true;
        }
        switch (action) {
            case EXTERNAL_BROWSER:
                return handleWebLink(url);
            case IN_APP_WEB:
                Activity activity = findActivity();
                if (activity != null) {
                    NUIWeb.showWeb(activity, new NUIWebInfo(url));
                    return true;
                }
                return false;
            default:
                break;
        }
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        if (lowerUrl.startsWith("http") || lowerUrl.startsWith("about:blank") || lowerUrl.startsWith("javascript:")) {
            return false;
        }
        if (lowerUrl.startsWith("intent://")) {
            handleIntentUrl(url);
            return true;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    /**
     * Runs the action of the first registered scheme (of the client or of the current request)
     * that the URL starts with, case-insensitively, with the URL's query as its data.
     */
    protected boolean handleURLScheme(@NonNull String url) {
        Map<String, NUISchemeAction> actions = new HashMap<>(schemeActions);
        if (urlRequest != null) {
            actions.putAll(urlRequest.getSchemeActions());
        }
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        for (NUISchemeAction schemeAction : actions.values()) {
            String scheme = schemeAction.getScheme();
            if (scheme.isEmpty() || !lowerUrl.startsWith(scheme.toLowerCase(Locale.ROOT))) {
                continue;
            }
            String[] parts = url.split("\\?", 2);
            String data = parts.length >= 2 ? parts[1] : "";
            ToyLog.d("Call scheme : " + scheme + " / data : " + data);
            schemeAction.getSchemeActionListener().actionPerformed(scheme, data);
            return true;
        }
        return false;
    }

    /**
     * toy://webview/openurl?url=ENCODED opens the decoded URL in the browser.
     */
    protected boolean handleToyScheme(@NonNull String url) {
        if (!url.toLowerCase(Locale.ROOT).startsWith(TOY_WEBVIEW_SCHEME_OPEN_URL)) {
            return false;
        }
        try {
            String encodedUrl = Uri.parse(url).getQueryParameter("url");
            if (encodedUrl != null && !encodedUrl.trim().isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            ToyLog.d("toy scheme failed: " + e.getMessage());
        }
        return true;
    }

    /**
     * A web link of the current request opens in the external browser.
     */
    protected boolean handleWebLink(@NonNull String url) {
        if (browserActionOf(url) != BrowserAction.EXTERNAL_BROWSER) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        return true;
    }

    @NonNull
    private BrowserAction browserActionOf(@NonNull String url) {
        if (urlRequest != null) {
            for (String link : urlRequest.getWebLinkURLs()) {
                if (!link.isEmpty() && url.startsWith(link)) return BrowserAction.EXTERNAL_BROWSER;
            }
            for (String link : urlRequest.getInAppWebLinkURLs()) {
                if (!link.isEmpty() && url.startsWith(link)) return BrowserAction.IN_APP_WEB;
            }
        }
        return BrowserAction.LOAD;
    }

    /**
     * An intent:// URL starts the app it names; without it, its browser_fallback_url opens, or
     * else the app's store page.
     */
    private void handleIntentUrl(@NonNull String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Only a web fallback URL is opened; another scheme would skip the narrowing above.
            String fallbackScheme = Uri.parse(String.valueOf(intent.getStringExtra("browser_fallback_url"))).getScheme();
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            } else if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("browser_fallback_url"))));
            } else if (intent.getPackage() != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
            }
        } catch (Exception e) {
            ToyLog.d("intent url failed: " + e.getMessage());
        }
    }

    private void startActivity(@NonNull Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("startActivity exception: " + e.getMessage());
        }
    }

    @Nullable
    private Activity findActivity() {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) return (Activity) current;
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
