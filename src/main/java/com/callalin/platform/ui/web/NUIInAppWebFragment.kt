/*
 * Hosts a stack of NUIWebView instances inside a transparent FrameLayout and drives them from the
 * screenActionFlow of an NUIInAppWeb. onViewCreated either loads the request in one new web view
 * or rebuilds one web view per bundle that onDestroyView saved across a configuration change, then
 * collects actions on a MainScope until onDestroyView cancels it. Popup windows opened through the
 * chrome client delegate are added as further children, and the last NUIWebView child is treated
 * as current for load, refresh, back, progress and pause/resume calls. Several handlers write IDLE
 * back to the flow after acting, and web view callbacks are forwarded to the NUIInAppWeb listener
 * only while the fragment is added.
 */
package com.callalin.platform.ui.web

import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import androidx.core.view.children
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.board.NUIInAppWebScreenAction
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Developers should not use this Fragment directly.
 * Instances are created through [newInstance].
 */
class NUIInAppWebFragment : Fragment(), NUIProgressView<NUIProgressBar> {
    companion object {
        //For NUIInAppWebFragment, this method generate a new instance.
        internal fun newInstance(nuiInAppWeb: NUIInAppWeb) = NUIInAppWebFragment().apply {
            // The model is set as a plain field rather than through arguments, so a fragment
            // recreated by the system has it uninitialized, which onViewCreated detects.
            this.nuiInAppWeb = nuiInAppWeb
        }
    }

    /**
     * Because a restored fragment never receives this value, other members check isInitialized
     * before touching it.
     */
    lateinit var nuiInAppWeb: NUIInAppWeb

    /**
     * Non-null only between onViewCreated and onDestroyView; the action collector lives in it.
     */
    private var viewScope: CoroutineScope? = null

    /**
     * Null before onCreateView and after the view is destroyed, so every caller handles the
     * missing container.
     */
    private val webViewContainer get() = view as? FrameLayout

    /**
     * Children are stacked in add order, so with the main web view plus one popup this returns the
     * popup.
     */
    private fun currentWebViewOrNull(): NUIWebView? =
        webViewContainer
            ?.children
            ?.filterIsInstance<NUIWebView>()
            ?.lastOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance, including nuiInAppWeb and savedWebViewStates, across configuration
        // changes while the view itself is rebuilt.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(activity).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fragment restored without its model cannot show anything, so it removes itself instead
        // of crashing on the lateinit access.
        if(!::nuiInAppWeb.isInitialized) {
            ToyLog.e(
                Web.IN_APP_WEB_VIEW,
                "NUIInAppWeb should be initialized. close restored fragment."
            )
            close()

            return
        }

        val container = view as FrameLayout

        // An empty list means a fresh start rather than a view rebuilt after a configuration
        // change.
        if (savedWebViewStates.isEmpty()) {
            container.addView(
                createWebView().apply { load(nuiInAppWeb.request) }
            )
        } else {
            savedWebViewStates.forEach {
                container.addView(
                    createWebView().apply {
                        // History comes from the saved bundle instead of a new load, but the
                        // request is still handed to the web view client.
                        webView.restoreState(it)
                        webViewClient.setUrlRequest(nuiInAppWeb.request)
                    }
                )
            }

            // Cleared so a later view creation does not restore the same states twice.
            savedWebViewStates.clear()
        }

        // Collection runs on the main dispatcher because every action touches views.
        viewScope = MainScope().apply {
            launch {
                nuiInAppWeb.screenActionFlow.collect {
                    when (it) {
                        // IDLE is the reset value that handlers write back, so it needs no work.
                        NUIInAppWebScreenAction.IDLE -> return@collect
                        NUIInAppWebScreenAction.CLOSE -> close()
                        NUIInAppWebScreenAction.GO_BACK -> goBack()
                        is NUIInAppWebScreenAction.LOAD -> currentWebViewOrNull()?.load(it.request)
                        NUIInAppWebScreenAction.REFRESH -> currentWebViewOrNull()?.refresh()
                        is NUIInAppWebScreenAction.SETTING -> webViewContainer?.setWebViewsLayout(it.settings)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        viewScope?.cancel()
        viewScope = null

        // True for a rotation of a retained fragment; false when the fragment is being removed,
        // such as after close, so nothing is kept.
        val needsToBeSaved = (retainInstance && !isRemoving && activity?.isChangingConfigurations == true)

        val webViews = webViewContainer?.children?.filterIsInstance<NUIWebView>()?.toList()
            ?: emptyList()

        // Cleared first so states from an earlier destruction never mix with the current ones.
        savedWebViewStates.clear()
        if (needsToBeSaved) {
            webViews.forEach {
                val bundle = Bundle()
                // A null result means nothing was saved, so that web view is skipped and fewer
                // views may be restored.
                if (it.webView.saveState(bundle) != null) {
                    savedWebViewStates.add(bundle)
                }
            }
        }

        // Views are detached before being destroyed below.
        webViewContainer?.removeAllViews()

        webViews.forEach {
            teardown(it)
        }
    }

    override fun onPause() {
        super.onPause()

        // Only the topmost web view is paused; web views stacked below it are left as they are.
        currentWebViewOrNull()?.onPause()
    }

    override fun onResume() {
        super.onResume()

        currentWebViewOrNull()?.onResume()
    }

    /// NUIProgressView
    override val progressView: NUIProgressBar
        get() = currentWebViewOrNull()?.progressBar
            ?: throw IllegalStateException("NUIInAppWebFragment has no active NUIWebView")

    override fun isShowingProgress(): Boolean {
        return currentWebViewOrNull()?.progressBar?.isShown ?: false
    }

    override fun showProgress() {
        val webView = currentWebViewOrNull() ?: return

        // The progress bar takes the web view's own FrameLayout params, margins included, so it
        // covers the same area.
        webView.layoutParams?.let {
            if (it is FrameLayout.LayoutParams) {
                webView.progressBar.layoutParams = it
            }
        }
        webView.progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        currentWebViewOrNull()?.progressBar?.visibility = View.GONE
    }

    /**
     * Counts more than one web view, so the main view alone gives false while the main view plus a
     * popup gives true.
     */
    private fun ViewGroup.containsWebViews(): Boolean = children.count {
        it is NUIWebView
    } > 1

    private val savedWebViewStates: MutableList<Bundle> = mutableListOf()

    private fun teardown(webView: NUIWebView) {
        // Hiding a custom view may throw; the finally block still stops, detaches and destroys the
        // web view.
        try {
            webView.chromeClient.onHideCustomView()
        } catch (e: Exception) {
            ToyLog.e(Web.IN_APP_WEB_VIEW, "Fail to hide custom view on teardown. $e")
        } finally {
            webView.apply {
                stopLoading()
                webViewListener = null
                chromeClient.delegate = null
                destroy()
            }
        }
    }

    private fun createWebView(): NUIWebView = NUIWebView(activity).apply {
        webViewListener = _webViewListener

        chromeClient.delegate = chromeClientDelegate

        // A restored fragment without its model creates web views with whatever layout they
        // already have.
        if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) {
            setWebViewLayout(nuiInAppWeb.webSettings)
        }

    }

    private fun ViewGroup.removeLastWebView() {
        children.filterIsInstance<NUIWebView>()
            .lastOrNull()
            ?.let {
                removeView(it)

                // The view leaves the container at once, but it is destroyed later through the
                // view's message queue.
                post { teardown(it) }
            }

        if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized)
            nuiInAppWeb.screenActionFlow.value = NUIInAppWebScreenAction.IDLE
    }

    private fun View.setWebViewLayout(settings: NUIWebSettings) {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        (layoutParams as FrameLayout.LayoutParams).let {
            // Each side maps directly, so a left margin of 16 becomes marginStart 16.
            it.marginStart = settings.margins.left
            it.marginEnd = settings.margins.right
            it.topMargin = settings.margins.top
            it.bottomMargin = settings.margins.bottom

            layoutParams = it
        }

        if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized)
            nuiInAppWeb.screenActionFlow.value = NUIInAppWebScreenAction.IDLE
    }

    private fun ViewGroup.setWebViewsLayout(webSettings: NUIWebSettings){
        children.filterIsInstance<NUIWebView>()
            .forEach {
                it.setWebViewLayout(webSettings)
            }
    }

    // WebView Interfaces
    fun close() {
        // commitAllowingStateLoss lets close run even after the activity's state has been saved.
        fragmentManager?.beginTransaction()
            ?.remove(this)
            ?.commitAllowingStateLoss()

        if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) {
            nuiInAppWeb.screenActionFlow.value = NUIInAppWebScreenAction.IDLE
            nuiInAppWeb.closeListener?.invoke()
        }
    }

    fun goBack() {
        currentWebViewOrNull()?.goBack()
    }

    /**
     * Returns true if a popup web view is open or the current web view can go back in its history
     */
    fun canGoBack(): Boolean {
        // Without a view there is nothing to go back in.
        val webViewContainer = webViewContainer ?: return false

        return if (webViewContainer.containsWebViews()) true
        else currentWebViewOrNull()?.canGoBack() == true
    }

    private val chromeClientDelegate
        get() = object : NUIWebChromeClientContainerChecker {
            override fun closeWindow() {
                webViewContainer?.let {
                    // The bottom web view is never removed here, because removal needs at least
                    // two web views.
                    if (it.containsWebViews()) it.removeLastWebView()
                }
            }

            override fun createWindow(): NUIWebView {
                // The new window is added on top, so it becomes the current web view for later
                // actions.
                val webView = createWebView()
                webViewContainer?.addView(webView)
                return webView
            }

            override fun didDismiss(): Boolean = !isAdded && !isVisible

            override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                currentWebViewOrNull()?.visibility = View.VISIBLE

                (view.parent as? ViewGroup)?.removeView(view)

                if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized)
                    nuiInAppWeb.webViewListener?.onExitedFullscreen()
            }

            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {
                // The fullscreen view goes into the root of the window's view tree rather than
                // into the web view container, and nothing happens without a view.
                val container = (this@NUIInAppWebFragment.view?.rootView as? ViewGroup)
                    ?: return

                currentWebViewOrNull()?.visibility = View.GONE

                container.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )

                if (this@NUIInAppWebFragment::nuiInAppWeb.isInitialized)
                    nuiInAppWeb.webViewListener?.onEnteredFullscreen()
            }
        }

    /**
     * Every callback returns early once the fragment is detached, so progress views are not
     * touched after removal.
     */
    private val _webViewListener = object : NUIWebViewListener {
        override fun onStartedLoading(url: String?) {
            if (!isAdded) return

            showProgress()

            if (!this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) return

            nuiInAppWeb.webViewListener?.onStartedLoading(url)
        }

        override fun onFinishedLoading(url: String?) {
            if (!isAdded) return

            hideProgress()

            if (!this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) return

            nuiInAppWeb.apply {
                // canGoBack is refreshed after each finished load and counts an open popup as a
                // way back.
                this.canGoBack = this@NUIInAppWebFragment.canGoBack()
                this.webViewListener?.onFinishedLoading(url)
                this.screenActionFlow.value = NUIInAppWebScreenAction.IDLE
            }
        }

        override fun onReceivedError(url: String?, result: NUIError?) {
            if (!isAdded) return

            hideProgress()

            if (!this@NUIInAppWebFragment::nuiInAppWeb.isInitialized) return

            nuiInAppWeb.webViewListener?.onReceivedError(url, result)
        }
    }

}
