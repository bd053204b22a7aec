/*
 * Builds a web dialog from its arguments: newInstance writes the theme, the JSON-serialized
 * NUIWebInfo and the legacy flag into the Bundle, and initContent reads them back. initContent
 * then picks one of three layouts: a title bar, the legacy layout, or a toolbar driven by touch.
 * Each one puts currentWebView into webViewContainer and sets backButton and closeButton before
 * the base initContent runs. Windows the page opens later get the same toolbar handling when there
 * is no title bar and the UI is not legacy.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiCommonWebBinding
import com.callalin.platform.ui.databinding.NuiWebToolbarBinding

class NUIWebDialog : NUIWebDialogBase() {
    override val screenName: String = "webview"

    @SuppressLint("ClickableViewAccessibility")
    override fun createWindow(): NUIWebView {
        val webView = super.createWindow()

        // The check stops webInfo from being read before initContent sets it; until then no
        // toolbar listener is attached.
        if (isWebInfoInitialized()) {
            if (!webInfo.hasTitleBar && !isLegacyUi) {
                setToolbarVisibleControlListener(webView.webView)
            }
        }

        return webView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initContent(dialog: Dialog?) {
        // A missing argument falls back to "{}"; the !! throws if parsing yields null.
        webInfo = NXPJsonUtil.fromObject(arguments.getString(KEY_WEB_INFO, "{}"), NUIWebInfo::class.java)!!
        isLegacyUi = arguments.getBoolean(KEY_IS_LEGACY_UI, false)

        // Autoplay policy comes from webInfo and applies to the web view that exists now.
        currentWebView.webView.settings.mediaPlaybackRequiresUserGesture = webInfo.mediaPlaybackRequiresUserGesture

        val binding = createBinding()
        // The title bar takes priority: hasTitleBar true with isLegacyUi true still uses
        // initWithTitle.
        if (webInfo.hasTitleBar) {
            initWithTitle(binding)
        } else if (isLegacyUi) {
            initLegacyWebView()
        } else {
            initWithoutTitle(binding)
        }

        // The base init runs last, so the views assigned above are already in place.
        super.initContent(dialog)
    }

    private fun createBinding(): NuiCommonWebBinding {
        val binding = NuiCommonWebBinding.inflate(supportLayoutInflater)
        setDialogContentView(binding.root)
        return binding
    }

    private fun initWithTitle(binding: NuiCommonWebBinding) {
        binding.hasTitleBar = true
        binding.headerToolbar.run {
            setCommonTitleBarInfo(
                NUICommonTitleBarInfo(
                    webInfo.title ?: "",
                    4,
                    0,
                    object : NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            // Only the back button navigates back; any other click routed here
                            // closes the dialog, allowing state loss.
                            if (view.id == R.id.backBtn) {
                                onBackPressed()
                            } else {
                                dismissAllowingStateLoss()
                            }
                        }
                    },
                )
            )
        }
        // Views from the title bar are stored in the shared fields used elsewhere in the dialog.
        backButton = binding.headerToolbar.backBtn
        titleView = binding.headerToolbar.title
        closeButton = binding.headerToolbar.closeBtn

        binding.webViewContainer.run {
            addView(currentWebView)

            webViewContainer = this
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initWithoutTitle(binding: NuiCommonWebBinding) {
        binding.hasTitleBar = false
        binding.webViewContainer.run {
            addView(currentWebView)
            webViewContainer = this
        }

        // The toolbar gets the shared touch listener and is kept in the toolbar field.
        binding.toolbar.run {
            setOnTouchListener(toolbarTouchListener)
            toolbar = this

            // Attaching with true puts the toolbar buttons inside binding.toolbar.
            val toolbarBinding = NuiWebToolbarBinding.inflate(LayoutInflater.from(binding.toolbar.context), binding.toolbar, true)
            // The back button starts invisible here and in the legacy layout.
            backButton = toolbarBinding.backBtn.apply {
                visibility = View.INVISIBLE
            }
            closeButton = toolbarBinding.closeBtn
        }

        // Applies the same toolbar control to the first web view that createWindow applies to
        // later ones.
        setToolbarVisibleControlListener(currentWebView.webView)
    }

    private fun initLegacyWebView() {
        // Views are found by id here; findViewById may return null, so the container and back
        // button are handled with safe calls.
        setDialogContentView(R.layout.nui_common_web_legacy)
        webViewContainer = findViewById<FrameLayout>(R.id.webViewContainer)
        webViewContainer?.addView(currentWebView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val backBtn = findViewById<Button>(R.id.backBtn)
        backButton = backBtn?.apply { visibility = View.INVISIBLE }
        closeButton = findViewById(R.id.closeBtn)
    }

    /**
     * False until initContent reads it from the arguments.
     */
    private var isLegacyUi = false

    companion object {
        const val TAG = "NUIWebDialog"
        private const val KEY_IS_LEGACY_UI = "isLegacyUi"

        @JvmStatic
        fun newInstance(activity: Activity, webInfo: NUIWebInfo, isLegacyUi: Boolean): NUIWebDialog {
            val dialog = NUIWebDialog()

            val args = Bundle().apply {
                // The theme is stored in the arguments under the "android:theme" key.
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putString(KEY_WEB_INFO, NXPJsonUtil.toJsonString(webInfo))
                putBoolean(KEY_IS_LEGACY_UI, isLegacyUi)
            }
            dialog.arguments = args
            // Scheme actions are set on the instance itself rather than written into the Bundle.
            dialog.schemeActions = webInfo.schemeActions

            return dialog
        }
    }
}
