/*
 * Web dialog that hosts the Turnstile page. newInstance puts the theme and the JSON-serialized web
 * info into the fragment arguments and hands the scheme actions over directly. initContent
 * rebuilds the web info and places the current web view into the inflated container. createWindow
 * builds that web view with a Turnstile client, and activityCreated loads the page URL.
 */
package com.callalin.platform.ui.auth.turnstile

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.databinding.NuiTurnstileWebviewContainerBinding
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebView

@SuppressLint("ValidFragment")
class NUITurnstileDialog() : NUIWebDialogBase() {

    companion object {
        const val TAG = "NUITurnstileDialog"

        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo): NUITurnstileDialog {
            return NUITurnstileDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_WEB_INFO, NXPJsonUtil.toJsonString(webInfo))
                }
                // Scheme actions are set on the instance rather than written to the arguments
                // bundle, so only this instance carries them on to createWindow.
                schemeActions = webInfo.schemeActions
            }
        }
    }

    override val screenName: String = "NUITurnstileDialog"

    /**
     * Inflated on first use with the host activity's inflater, so it needs an attached activity.
     */
    private val binding by lazy { NuiTurnstileWebviewContainerBinding.inflate(activity.layoutInflater) }

    override fun supportsEmbeddedMode(): Boolean = false

    override fun initContent(dialog: Dialog?) {
        // Parses the web info back from the arguments; the "{}" fallback covers a missing key, and
        // the !! throws if parsing yields null.
        webInfo =
            NXPJsonUtil.fromObject(
                arguments.getString(KEY_WEB_INFO, "{}"),
                NUIWebInfo::class.java
            )!!

        setDialogContentView(binding.root)
        webViewContainer = binding.container
        // Adds the web view held in currentWebView, filling the container in both directions.
        webViewContainer?.addView(currentWebView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
    }

    override fun createWindow(): NUIWebView {
        val newWebView = NUIWebView(activity)

        val webViewClient = NUITurnstileWebViewClient(activity)
        // Page replies reach the scheme actions through this client, and this dialog receives its
        // web view and chrome events.
        webViewClient.schemeActions = schemeActions
        webViewClient.setWebViewListener(this)

        newWebView.webViewClient = webViewClient
        newWebView.chromeClient.delegate = this

        newWebView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // WebView 배경을 투명하게 설정
        newWebView.webView.setBackgroundColor(Color.TRANSPARENT)

        currentWebView = newWebView
        return currentWebView
    }

    override fun activityCreated() {
        super.activityCreated()
        // Loads the URL only after the base setup in super has run.
        loadURL(webInfo.url)
    }
}
