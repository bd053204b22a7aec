/*
 * Wraps an Android WebView in a FrameLayout, with a progress bar stacked on top, and passes
 * navigation, loading and lifecycle calls through to it. Construction runs in declaration order:
 * the clients are created first, then the WebView is built and configured by initWebView, and the
 * last init block adds both child views. The NUIWebViewClient and NUIWebChromeClient live in
 * fields, and their setters push them onto the inner WebView, so the field and the WebView stay in
 * step. Pages are loaded through NUIWebURLRequest, which is handed to the client before each load.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

public open class NUIWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Remote debugging of web contents applies process-wide, and it is switched on only when
        // the package check finds that app installed.
        if (NXPackageUtil.isToyControllerAppInstalled(context.packageManager)) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    /**
     * Interfaces added through addJavascriptInterface are recorded here. It is still empty when
     * initWebView first runs during construction, so that loop adds nothing then.
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf()
    }

    internal val progressBar by lazy {
        NUIProgressBar(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            visibility = View.GONE
        }
    }

    /**
     * The config value is read once, on first use by onPause or onResume, and is never read again.
     */
    private val enableWebViewTimer: Boolean by lazy {
        NXPApplicationConfigManager.getInstance().webViewTimerEnabled
    }

    public open var webViewClient: NUIWebViewClient = NUIWebViewClient(context)
        set(value) {
            field = value
            // The setter is not called by the initializer, so the WebView picks up the first
            // client in initWebView instead.
            webView.webViewClient = value
        }

    /** 노출하지 않기 위해 변형 */
    internal open var chromeClient = NUIWebChromeClient(getActivity())
        set(value) {
            field = value
            webView.webChromeClient = value
        }

    public var webViewListener: NUIWebViewListener? = null
        set(value) {
            field = value
            // The client is reassigned to the WebView again after the listener changes.
            webViewClient.setWebViewListener(value)
            webView.webViewClient = webViewClient
        }

    public var webView: WebView = WebView(context).apply {
        // initWebView can read webViewClient and chromeClient here because both are declared, and
        // so initialized, above this property.
        initWebView(this)
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    //--------------------------------------------------------------------------------------------//
    // Initialize
    //--------------------------------------------------------------------------------------------//

    init {
        addView(webView)
        addView(progressBar)
        // Keeps the progress bar drawn over the WebView, which was added first.
        progressBar.bringToFront()
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    internal open fun initWebView(webView: WebView) {
        webView.settings.apply {
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // Appends to the WebView's default user agent rather than replacing it.
            userAgentString += " GSSDK-Android/1.6.34"
        }

        webView.apply {
            webViewClient = this@NUIWebView.webViewClient
            webChromeClient = this@NUIWebView.chromeClient

            // Downloads are handed off to an external app
            setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                try {
                    // Downloads are not saved in the app. The URL is opened with ACTION_VIEW, and
                    // if no Activity is found, nothing starts.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    getActivity()?.startActivity(intent)
                } catch (e: Exception) {
                    // If no app can handle the URL, startActivity throws, and the error is only
                    // logged.
                    ToyLog.dd("Exception occurred while in download link : $e")
                    e.printStackTrace()
                }
            }

            for (nxpJavascriptInterface in javascriptInterfaces) {
                addJavascriptInterface(nxpJavascriptInterface, nxpJavascriptInterface.name)
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
        // Android exposes an injected object to pages only after the next page load, so call this
        // before load.
        webView.addJavascriptInterface(javascriptInterface, javascriptInterface.name)
    }

    public fun canGoBack(): Boolean = webView.canGoBack()

    public fun clearCache(includeDiskFiles: Boolean) {
        webView.clearCache(includeDiskFiles)
    }

    //--------------------------------------------------------------------------------------------//
    // Open
    //--------------------------------------------------------------------------------------------//

    internal open fun createMessageDelegate(): NUIWebMessageDelegate {
        return NUIWebMessageDelegate(getActivity())
    }

    public fun destroy() {
        webView.destroy()
    }

    /** Need get Activity Context from Context Wrapper */
    protected fun getActivity(): Activity? {
        var context = context
        // Walks down the chain of wrapped contexts until it finds an Activity. It returns null if
        // the chain ends first, for example with an application context.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    public fun goBack() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // At the start of history, the window is closed through the chrome client's delegate.
            // If the delegate is null, nothing happens.
            chromeClient.delegate?.closeWindow()
        }
    }

    public fun load(url: String) {
        if (url.isEmpty()) return
        load(NUIWebURLRequest(url))
    }

    public fun load(request: NUIWebURLRequest) {
        val url = request.url
        // An empty URL is ignored, the same as in load(String).
        if (url.isEmpty()) return

        webView.apply {
            val client = this@NUIWebView.webViewClient.apply {
                // The request is stored on the client before loading, so the client's callbacks
                // for this load can see it.
                setUrlRequest(request)
            }
            webViewClient = client

            val requestHeaders = request.requestHeader
            // A null or empty header map falls back to the plain loadUrl call.
            if (requestHeaders.isNullOrEmpty()) {
                loadUrl(url)
            } else {
                loadUrl(url, requestHeaders)
            }
        }
    }

    public fun onPause() {
        if (enableWebViewTimer) {
            // WebView timers are shared by every WebView in the process, so pausing them here
            // affects all of them.
            webView.pauseTimers()
        }
    }

    public fun onResume() {
        if (enableWebViewTimer) {
            webView.resumeTimers()
        }
    }

    public fun postUrl(url: String, postData: ByteArray) {
        webView.postUrl(url, postData)
    }

    public fun refresh() {
        webView.reload()
    }

    public fun reload() {
        webView.reload()
    }

    public fun removeJavascriptInterface(interfaceName: String) {
        webView.removeJavascriptInterface(interfaceName)
    }

    public fun setBackground(color: Int) {
        setBackgroundColor(color)
        webView.setBackgroundColor(color)
    }

    public val url: String?
        get() = webView.url

    public fun stopLoading() {
        webView.stopLoading()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // If messageDelegate has not been used before, this access creates it just to close its
        // alerts.
        messageDelegate.closeAllAlerts()
        chromeClient.closeAllAlertDialogs()
    }

    internal val messageDelegate: NUIWebMessageDelegate by lazy {
        // Calls the open factory method, so a subclass's delegate is used on first access.
        createMessageDelegate()
    }
}
