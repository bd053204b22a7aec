/*
 * Hosts community pages in the base web view. The init block installs a routing web view client
 * and a chrome client, then attaches both to the inner webView. The client sends links with no
 * host, the "community" host, or any link while isInSignSSO is set to the base handling. It routes
 * every other link by its first path segment to the link handler. The view itself is the client's
 * listener and shows or hides the progress bar on load events, while the nested subclass adds a
 * back button and a user-agent suffix for a sign-in flow.
 */
package com.callalin.platform.ui.community

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.community.interfaces.NUICommunityLinkHandler
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebChromeClient
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * The only constructor takes an Activity and the community data, so the view can't be inflated
 * from XML; the lint suppression covers that.
 */
@SuppressLint("ViewConstructor")
open class NUICommunityWebView(
    activity: Activity,
    open val communityInfo: NUICommunityInfo,
    open val handler: NUICommunityLinkHandler
) : NUIWebView(activity), NUIWebViewListener {

    final override var webViewClient: NUIWebViewClient

    /**
     * When true, handleUrl passes every URL to the base client's handling instead of routing it;
     * here only loadInSignSSOUrlOnInApp sets it, and nothing shown resets it.
     */
    var isInSignSSO = false
    final override var chromeClient: NUIWebChromeClient

    init {
        webViewClient = NUICommunityWebViewClient(activity)

        chromeClient = NUIWebChromeClient(activity).apply {
            // The title is read through the localized context, so it follows the app's chosen
            // locale rather than the system one.
            fileChooserPermissionTitle = NUILocaleManager.localizedContext(this@NUICommunityWebView.context).getString(R.string.npres_community_runtime_permission_title)
            delegate = (object : NUIWebChromeClientDelegate {
                // A request for a new window gets this same view back, so pages never open a
                // second web view here.
                override fun createWindow(): NUIWebView {
                    return this@NUICommunityWebView
                }

                override fun closeWindow() {}

                override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                    // For full-screen content such as video, this view is hidden and the custom
                    // view is added over the whole root view; onHideCustomView undoes both steps.
                    // Both casts expect rootView to be a ViewGroup.
                    visibility = GONE
                    rootView.run {
                        (rootView as ViewGroup).addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                }

                override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                    visibility = VISIBLE
                    rootView.run {
                        (rootView as ViewGroup).removeView(view)
                    }
                }
            })
        }

        webView.settings.setSupportMultipleWindows(false)
        // The clients are assigned to the fields above first, so the inner webView receives the
        // configured instances.
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
    }

    /**
     * Appends text directly with no separator, so callers must supply their own leading space;
     * each call adds to what earlier calls appended.
     */
    fun appendUserAgent(userAgent: String) {
        webView.settings.run {
            webView.settings.userAgentString += userAgent
        }
    }

    fun currentPageUrl(): String {
        // Returns an empty string instead of null when no page has loaded.
        return webView.url ?: ""
    }

    private inner class NUICommunityWebViewClient(context: Context) : NUIWebViewClient(context) {

        /**
         * Defaults to the enclosing view, so load events reach onStartedLoading and
         * onFinishedLoading unless setWebViewListener replaces it.
         */
        private var webViewListener: NUIWebViewListener? = this@NUICommunityWebView

        override fun getWebViewListener() = webViewListener

        override fun setWebViewListener(webViewListener: NUIWebViewListener?) {
            this.webViewListener = webViewListener
        }

        // Links to other hosts are routed to community pages, tabs or the external browser
        override fun handleUrl(
            url: String,
            action: BrowserAction
        ): Boolean {
            val uri = Uri.parse(url)
            val pathSegments = uri.pathSegments
            if (uri.host.isNullOrEmpty() || uri.host == "community" || isInSignSSO) {
                return super.handleUrl(url, action)
            } else {
                val prefix = if (pathSegments != null && pathSegments.size > 0) pathSegments[0] else ""
                // An "sdk" first segment, in any letter case, returns false without calling the
                // handler, unlike the routed branches that return true.
                if ("sdk".equals(prefix, true)) {
                    return false
                }
                if (communityInfo.alias == prefix) {
                    val suffix = if (pathSegments.size >= 2) pathSegments[1] else null
                    val options = HashMap<String, Any?>()
                    // Uri has already decoded each value, and it is encoded again here, so "a b"
                    // is stored as "a+b"; an encoding failure stores null under that key.
                    uri.queryParameterNames.forEach { key ->
                        val encodeValue = try {
                            URLEncoder.encode(uri.getQueryParameter(key), "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            null
                        }
                        options[key] = encodeValue
                    }
                    // "/abc" or "/abc/main" switches to the home tab. "/abc/notice?id=7" calls
                    // handlePage("notice", {id=7}).
                    if (suffix.isNullOrEmpty() || suffix == "main") {
                        handler.changeTab(NUICommunityDialog.NUICommunityTab.HOME)
                    } else {
                        handler.handlePage(
                            suffix,
                            options
                        )
                    }
                } else {
                    handler.openBrowser(uri)
                }
                return true
            }
        }

    }

    /**
     * Load errors are ignored, so the page shows whatever the web view itself renders.
     */
    override fun onReceivedError(
        url: String?,
        result: NUIError?
    ) {

    }

    override fun onStartedLoading(url: String?) {
        progressBar.visibility = VISIBLE
    }

    override fun onFinishedLoading(url: String?) {
        progressBar.visibility = GONE
    }

    override fun onEnteredFullscreen() {
        super<NUIWebViewListener>.onEnteredFullscreen()
    }

    override fun onExitedFullscreen() {
        super<NUIWebViewListener>.onExitedFullscreen()
    }

    class NUICommunityInsignWebView(
        activity: Activity,
        communityInfo: NUICommunityInfo,
        handler: NUICommunityLinkHandler
    ) : NUICommunityWebView(activity, communityInfo, handler) {
        /**
         * Assigned only by loadInSignSSOUrlOnInApp; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var insignWebUrl: String
        /**
         * Must be set before the back button is tapped, or the click throws
         * UninitializedPropertyAccessException.
         */
        lateinit var backButtonClickListener: () -> Unit
        init {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            appendUserAgent(" TOYSDK-MOBILE/1.6.34")

            ImageButton(activity).apply {
                this.setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        backButtonClickListener.invoke()
                    }
                })
                // A 44dp square button anchored to the bottom-end corner with 20dp right and
                // bottom margins.
                layoutParams = FrameLayout.LayoutParams(44.0f.dpToPx().toInt(), 44.0f.dpToPx().toInt()).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    rightMargin = 20.0f.dpToPx().toInt()
                    bottomMargin = 20.0f.dpToPx().toInt()
                }
                // Clearing the default button background leaves only the drawable visible.
                background = null
                setImageResource(R.drawable.ic_community_insignweb_back)
                addView(this)
            }
        }

        fun loadInSignSSOUrlOnInApp(urlRequest: NUIWebURLRequest) {
            // The flag is set before load, so this request and every later link skip the community
            // routing in handleUrl.
            isInSignSSO = true
            insignWebUrl = urlRequest.url
            load(urlRequest)
        }
    }
}
