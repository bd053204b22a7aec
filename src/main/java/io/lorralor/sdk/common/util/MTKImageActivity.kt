/*
 * Shows one image full-screen in a WebView and closes when it is tapped. The image URL comes from
 * the launching intent's "INTENT_URL" extra. onCreate wraps the URL in an HTML page, adds the
 * WebView to the inflated layout's root and loads the page. The page's click script calls
 * closeActivity through the "Android" bridge. onDestroy detaches and tears down that WebView.
 */
package io.lorralor.sdk.common.util

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import io.lorralor.sharedmodule.databinding.ActivityImageBinding

internal class MTKImageActivity : Activity() {

    companion object {
        private fun inflateBinding(activity: MTKImageActivity): ActivityImageBinding {
            return ActivityImageBinding.inflate(activity.layoutInflater)
        }

        private fun finishOnClick(activity: MTKImageActivity, view: View) {
            activity.finish()
        }
    }

    /**
     * Lazy because the layout inflater can only be used once the activity is attached, which
     * happens after construction; onDestroy clears this same root.
     */
    private val binding: ActivityImageBinding by lazy { inflateBinding(this) }
    /**
     * Stays null when onCreate exits early on a missing URL, and is reset to null in onDestroy.
     */
    private var webView: WebView? = null

    private fun createWebView(): WebView {
        // Built on the application context rather than the activity. It goes into the binding
        // root, which onCreate has already made the content view.
        val newWebView = WebView(applicationContext)
        newWebView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.root.addView(newWebView)
        newWebView.webViewClient = WebViewClient()
        newWebView.webChromeClient = WebChromeClient()
        // Page scripts reach closeActivity as the global object Android, and only methods marked
        // @JavascriptInterface are callable. JavaScript is switched on next so the page's click
        // handler can run.
        newWebView.addJavascriptInterface(this, "Android")
        newWebView.settings.javaScriptEnabled = true
        newWebView.settings.setSupportZoom(true)
        newWebView.settings.builtInZoomControls = true
        newWebView.settings.displayZoomControls = false
        return newWebView
    }

    // Page that shows the image centered; a tap anywhere closes the activity.
    private fun buildHtml(url: String): String = """
        <html>
        <head>
            <style>
                body, html {
                    height: 100%;
                    margin: 0;
                    display: flex;
                    justify-content: center;
                    align-items: center;
                    background-color: white;
                }
                @media (prefers-color-scheme: dark) {
                    body, html {
                        background-color: black;
                    }
                }
                img {
                    max-width: 100%;
                    max-height: 100%;
                    object-fit: contain;
                }
            </style>
            <script type="text/javascript">
                document.addEventListener("click", function() {
                    Android.closeActivity();
                });
            </script>
        </head>
        <body>
            <img src="${TextUtils.htmlEncode(url)}" alt="Image" />
        </body>
        </html>
    """

    /**
     * Page scripts call this on a WebView background thread, not the main thread.
     */
    @JavascriptInterface
    fun closeActivity() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val url = intent.getStringExtra("INTENT_URL")
        // A null or empty extra finishes at once, before any WebView is built.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        val html = buildHtml(url)
        webView = createWebView()
        // With a null base URL the page has no origin of its own, so the image loads from the
        // absolute URL placed in its src.
        webView!!.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        webView!!.setOnClickListener { finishOnClick(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Views are detached first. The WebView then loses its bridge, history and cache before it
        // is destroyed, and any exception in these steps is printed instead of thrown.
        binding.root.removeAllViews()
        webView?.apply {
            try {
                removeJavascriptInterface("Android")
                loadUrl("about:blank")
                clearHistory()
                webChromeClient = null
                removeAllViews()
                clearCache(true)
                removeAllViewsInLayout()
                visibility = View.GONE
                destroy()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        webView = null
    }
}
