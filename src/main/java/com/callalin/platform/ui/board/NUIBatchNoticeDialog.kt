/*
 * Full-screen web dialog that shows the batch notice page. Inflating the layout sets
 * currentWebView. activityCreated then builds the notice URI in the current color system, installs
 * a client and loads the page, and sizes the root view for the orientation. Orientation changes
 * resize it again. Links other than the notice URL are opened through NUIWeb.
 */
package com.callalin.platform.ui.board

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiBatchNoticeBinding
import com.callalin.platform.ui.util.toCurrentColorSystemUri
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

@SuppressLint("ValidFragment")
class NUIBatchNoticeDialog : NUIWebDialogBase() {
    /**
     * Inflated on first access, normally from createView; that access also assigns currentWebView,
     * which activityCreated later configures.
     */
    private val binding by lazy {
        NuiBatchNoticeBinding.inflate(activity.layoutInflater, null, false)
            .apply {
                currentWebView = webView
            }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override val screenName: String = "batch_notice"


    /**
     * Client bound to the notice URL, so only navigation away from that page is passed on to
     * NUIWeb.
     */
    private fun batchNoticeWebViewClient(requestUrl: String): NUIWebViewClient {
        return object : NUIWebViewClient(activity!!) {
            override fun handleUrl(url: String, action: BrowserAction): Boolean {
                if (url.isEmpty()) {
                    return false
                }
                // Loading the notice URL itself returns false and is left alone, so the dialog
                // does not reopen its own page.
                if (requestUrl == url) {
                    return false
                }
                // Returns false when the fragment no longer has an activity, and true only after
                // showWeb has been called.
                this@NUIBatchNoticeDialog.activity?.let {
                    NUIWeb.showWeb(it, NUIWebInfo(url), false)
                } ?: return false
                return true
            }
        }
    }

    override fun activityCreated() {
        super.activityCreated()

        val requestUri = NUIOperate.getBatchNoticeUri().toCurrentColorSystemUri(activity)
        val requestUrl = requestUri.toString()
        webInfo = NUIWebInfo(requestUrl, false)
        currentWebView.webViewClient = batchNoticeWebViewClient(requestUrl)
        // Turns off multiple windows, so pages cannot open new windows from this view.
        currentWebView.webView.settings.setSupportMultipleWindows(false)
        loadURL(requestUrl)
        // Uses the system-wide orientation for the first layout; onConfigurationChanged supplies
        // it from then on.
        updateLayoutParams(Resources.getSystem().configuration.orientation)

        binding.btnClose.apply {
            setOnClickListener {
                dismissAllowingStateLoss()
            }
            // Keeps a reference to the close button in the base class's closeButton.
            closeButton = this
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutParams(newConfig.orientation)
    }

    private fun updateLayoutParams(orientation: Int) {
        ToyLog.dd("${NUIBatchNoticeDialog::class.java.simpleName} : updateLayoutParams(orientation: $orientation)")
        // Width to height ratio for the root view: landscape 600:320, portrait 324:553.
        val dimensionRatio = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            "600 : 320"
        } else {
            "324 : 553"
        }
        val margin = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            80f.dpToPx() // 가로모드: 좌우 80dp 마진상태
        } else {
            18f.dpToPx() // 세로모드: 좌우 18dp 마진상태
        }

        (binding.rootView.layoutParams as ConstraintLayout.LayoutParams).apply {
            this.dimensionRatio = dimensionRatio
            this.leftMargin = margin.toInt()
            this.rightMargin = margin.toInt()
        }.let {
            binding.rootView.layoutParams = it
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): NUIBatchNoticeDialog {
            // The full-screen dialog style is stored in the arguments under "android:theme".
            val dialogFragment = NUIBatchNoticeDialog().apply {
                val bundle = Bundle().apply {
                    putInt("android:theme", R.style.ToyDialogThemeFullScreen)
                }
                arguments = bundle
            }
            return dialogFragment
        }
    }
}
