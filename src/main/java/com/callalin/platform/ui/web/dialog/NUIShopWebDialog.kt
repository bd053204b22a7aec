/*
 * Shows a web page in a dialog with a floating toolbar, and sends navigations that are not
 * ordinary web loads to other apps. newInstance stores the web info as JSON in the arguments, and
 * initContent parses it back, builds the layout and toolbar, and then calls the base
 * implementation. ShopWebViewClient decides each navigation: the deeplink, toy scheme and web link
 * handlers run first, then other non-web URLs are launched as intents. When no app handles an
 * intent, it tries a browser fallback URL, then the intent's package in the market, then a package
 * looked up by the intent's scheme.
 */
package com.callalin.platform.ui.web.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.callalin.core.util.NXToyApplicationInfoUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.databinding.NuiCommonWebBinding
import com.callalin.platform.ui.databinding.NuiWebFloatToolbarBinding
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebView
import com.callalin.platform.ui.web.NUIWebViewClient

import java.net.URISyntaxException

class NUIShopWebDialog : NUIWebDialogBase() {

    override val screenName: String = "webview"

    companion object {
        @JvmStatic
        fun newInstance(
            activity: Activity,
            webInfo: NUIWebInfo
        ): NUIShopWebDialog {
            val dialog = NUIShopWebDialog()
            val arg = Bundle()
            arg.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            // initContent reads this JSON string back, using an empty object when the key is
            // absent.
            arg.putString(KEY_WEB_INFO, NXPJsonUtil.toJsonString(webInfo))
            dialog.arguments = arg
            // schemeActions is set on the instance itself rather than in the bundle, so it is not
            // part of what initContent parses.
            dialog.schemeActions = webInfo.schemeActions

            return dialog
        }
    }

    private fun createBinding(): NuiCommonWebBinding {
        val binding = NuiCommonWebBinding.inflate(supportLayoutInflater)
        setDialogContentView(binding.root)

        return binding
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createWindow(): NUIWebView {
        val webView = super.createWindow()
        // Before initContent has set webInfo, the listener is not attached here; initContent
        // attaches it to the current web view itself.
        if (!isWebInfoInitialized()) {
            return webView
        }

        setToolbarVisibleControlListener(webView.webView)

        return webView
    }

    override fun getWebViewClient(): NUIWebViewClient {
        return ShopWebViewClient(activity)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initContent(dialog: Dialog?) {
        // The !! throws if parsing yields null; webInfo must be set before the next line reads it.
        webInfo = NXPJsonUtil.fromObject(arguments.getString(KEY_WEB_INFO, "{}"), NUIWebInfo::class.java)!!
        currentWebView.webView.settings.mediaPlaybackRequiresUserGesture = webInfo.mediaPlaybackRequiresUserGesture

        val binding = createBinding()
        binding.hasTitleBar = false
        binding.webViewContainer.addView(currentWebView)
        webViewContainer = binding.webViewContainer
        toolbar = binding.toolbar

        val inflater = LayoutInflater.from(binding.toolbar.context)

        // The params object is assigned back so that the match-parent height is applied to the
        // container.
        binding.webViewContainer.layoutParams.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            binding.webViewContainer.layoutParams = this
        }

        val toolbarBinding = NuiWebFloatToolbarBinding.inflate(inflater, binding.toolbar, true)
        val backBtn = toolbarBinding.backBtn
        backBtn.visibility = View.INVISIBLE
        backButton = backBtn

        closeButton = toolbarBinding.closeBtn

        setToolbarVisibleControlListener(currentWebView.webView)

        // The base implementation runs last, after webInfo, the container, the toolbar and both
        // buttons have been assigned.
        super.initContent(dialog)
    }

    // Entries of the form "scheme:package"
    private val schemeToPackages by lazy {
        // Built on first use. Each entry splits at the first colon only, so "pay:com.a:b" maps
        // "pay" to "com.a:b"; entries missing either side are logged and dropped, and toMap keeps
        // the last entry for a duplicate scheme.
        NXToyApplicationInfoUtil.getPaymentSchemePackages(activity).mapNotNull { entry ->
            val parts = entry.split(":", limit = 2)
            if (parts.size != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
                ToyLog.e(Web.WEB_VIEW, "Invalid entry in payment_scheme_packages array: $entry")
                return@mapNotNull null
            }
            parts[0] to parts[1]
        }.toMap()
    }

    private inner class ShopWebViewClient(context: Context) : NUIWebViewClient(context) {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            ToyLog.dd("shouldOverrideUrlLoading() url : [${url ?: ""}]")

            return loadingUrl(view, url)
        }

        /**
         * A null request returns false, so the WebView loads the page itself; both overloads share
         * loadingUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (request == null) {
                return false
            }

            val url = request.url.toString().apply {
                ToyLog.dd("shouldOverrideUrlLoading() url : [$this]")
            }

            return loadingUrl(view, url)
        }

        /**
         * Returning true consumes the navigation, and false lets the WebView load it; the three
         * handlers are checked in order, and the first one that accepts wins.
         */
        private fun loadingUrl(view: WebView?, url: String?): Boolean {
            if (url.isNullOrEmpty() || url.isBlank()) {
                return false
            }

            if (url.contains("about:blank")) {
                return false
            }

            // Check URL Scheme (Deeplink)
            if (handleURLScheme(url)) {
                return true
            }

            // Check Toy Scheme (Basic)
            if (handleToyScheme(url)) {
                return true
            }

            // Check web link
            if (handleWebLink(url)) {
                return true
            }

            if (!url.contains("http://") && !url.contains("https://") && !url.contains("javascript:")) {
                var intent: Intent? = null
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // With the component and selector cleared, the parsed intent resolves only to
                    // activities that accept browsable links, not to a component named inside the
                    // URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                    ToyLog.e(Web.WEB_VIEW, "ActivityNotFoundException: ${e.message}")
                    // Here the intent is non-null, since parseUri succeeded; it returns true only
                    // if a fallback activity was started.
                    return intent?.let { handleActivityNotFound(it) } ?: false
                } catch (e: URISyntaxException) {
                    // Parse errors and other exceptions fall through to false, so the WebView
                    // tries to load the URL.
                    ToyLog.e(Web.WEB_VIEW, "URISyntaxException: ${e.message}")
                } catch (e: Exception) {
                    ToyLog.e(Web.WEB_VIEW, "exception: ${e.message}")
                }
            }
            return false
        }

        private fun handleActivityNotFound(intent: Intent): Boolean {
            // fallbackUrl exist -> app not found
            intent.getStringExtra("browser_fallback_url")?.takeIf { it.isNotBlank() }
                ?.takeIf { Uri.parse(it.trim()).scheme.let { s -> s.equals("http", true) || s.equals("https", true) } }
                ?.let { fallbackUrl ->
                ToyLog.dd("fallbackUrl : [$fallbackUrl]")

                return tryStartActivity(fallbackUrl.trim())
            }

            // app not found
            // intent.package ->   intent://.../#Intent;package=com.android.vending;end;
            intent.`package`?.takeIf { it.isNotEmpty() }?.let { packageName ->
                return openMarket(packageName)
            }

            // If the app is not installed, redirect to the Play Store as an exception handler by scheme.
            ToyLog.i(Web.WEB_VIEW, "schemeToPackages : [${schemeToPackages}}]")
            // Example: scheme "pay" with the entry "pay:com.a" opens the market page for com.a.
            intent.scheme?.takeIf { it.isNotEmpty() }?.let { scheme ->
                schemeToPackages[scheme]?.takeIf { it.isNotEmpty() }?.let { packageName ->
                    return openMarket(packageName)
                }
            }

            // Returns false when none of the three fallbacks applies.
            return false
        }

        private fun openMarket(packageName: String): Boolean {
            val url = "market://details?id=$packageName"

            ToyLog.dd("market url : [$url]")

            return tryStartActivity(url)
        }

        private fun tryStartActivity(url: String): Boolean {

            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })

                return true
            } catch (e: ActivityNotFoundException) {
                // No app can handle the url (e.g. Play Store not installed)
                ToyLog.e(Web.WEB_VIEW, "tryStartActivity failed: ${e.message}")
            }

            // False tells loadingUrl the navigation was not handled, and the WebView loads it.
            return false
        }
    }
}
