/*
 * Shows the beanfun web login page in a dialog and extracts the access token from the result URL.
 * The dialog builds a legacy layout around the current web view, and its web view client checks
 * each navigation against two result-page prefixes. When one of them matches, the token and expiry
 * are parsed from the query string and passed to the success callback. The close, fail and success
 * setters wrap the caller's callbacks, and each wrapper clears the dialog's three listener fields
 * before calling through.
 */
package com.callalin.platform.ui.auth.provider.beanfun

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

@SuppressLint("ValidFragment")
class NUIBeanfunLoginWebDialog : NUIWebDialogBase() {
    override fun getWebViewClient(): NUIWebViewClient {
        // The client captures the successListener value held at the moment this runs, so
        // setSuccessListener must be called before the web view client is created.
        return BeanFunWebViewClient(applicationContext, successListener)
    }
    val TAG: String = "NUIBeanfunLoginWebDialog"
    override val screenName: String = "NUIBeanfunLoginWebDialog"
    private var failListener: (() -> Unit)? = null
    private var successListener: ((accessToken: String, expiredAt: String) -> Unit)? = null

    override fun initContent(dialog: Dialog?) {
        initLegacyWebView()
        super.initContent(dialog)
    }

    private fun initLegacyWebView() {
        setDialogContentView(R.layout.nui_common_web_legacy)
        webViewContainer = findViewById<FrameLayout>(R.id.webViewContainer)
        // The web view fills the container in both directions.
        webViewContainer?.addView(currentWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        backButton = findViewById<Button>(R.id.backBtn)?.apply {
            // INVISIBLE hides the back button but keeps its space in the layout, unlike GONE.
            visibility = View.INVISIBLE
        }
        closeButton = findViewById<View>(R.id.closeBtn)
    }

    fun setCloseListener(listener: () -> Unit) {
        // closeListener is a base-class field whose two arguments are ignored here.
        closeListener = { _, _ ->
            releaseCallback()
            listener.invoke()
        }
    }

    fun setFailListener(listener: () -> Unit) {
        this.failListener = {
            releaseCallback()
            listener.invoke()
        }
    }

    fun setSuccessListener(listener: (accessToken: String, expiredAt: String) -> Unit) {
        this.successListener = { accessToken, expiredAt ->
            releaseCallback()
            listener.invoke(accessToken, expiredAt)
        }
    }

    /**
     * After the first callback, nothing remains in these fields to be invoked a second time.
     */
    private fun releaseCallback() {
        successListener = null
        failListener = null
        closeListener = null
    }

    private class BeanFunWebViewClient(context: Context, var completionBlock: ((accessToken: String, expiredAt: String) -> Unit)?): NUIWebViewClient(context) {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            ToyLog.dd("shouldOverrideUrlLoading: ${request?.url}")

            val url = request?.url.toString()
            // The login result page carries the access token in its query string
            if (url.startsWith("https://galaxy.beanfun.com/webapi/view") || url.startsWith("https://galaxy.games.gamania.com/webapi/view")) {
                // Only the part from the first "access_token" onward is parsed, so parameters
                // before it are skipped. For "...view?x=1&access_token=abc&expired_at=9", the
                // parsed text is "access_token=abc&expired_at=9".
                val beginIndex = url.indexOf("access_token")
                val queryMap = if (beginIndex >= 0) {
                    NXPStringUtil.parseQueryString(url.substring(beginIndex))
                } else {
                    emptyMap<String, String>()
                }
                // Missing keys become empty strings, so the callback can receive an empty token,
                // which NUIBeanfun reports as an invalid response.
                val accessToken = queryMap["access_token"] ?: ""
                val expiredAt = queryMap["expired_at"] ?: ""

                completionBlock?.invoke(accessToken, expiredAt)
                // Clearing the block stops a second matching navigation from reporting again.
                // Returning true keeps the web view from loading the result page.
                completionBlock = null
                return true
            }

            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    companion object {
        /**
         * The theme goes into the arguments under "android:theme", while webInfo is set directly
         * on the instance rather than in the arguments.
         */
        fun newInstance(activity: Activity, webInfo: NUIWebInfo): NUIBeanfunLoginWebDialog {
            val beanfunLoginWebDialog = NUIBeanfunLoginWebDialog()
            val bundle = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            }
            beanfunLoginWebDialog.webInfo = webInfo
            beanfunLoginWebDialog.arguments = bundle
            return beanfunLoginWebDialog
        }
    }
}
