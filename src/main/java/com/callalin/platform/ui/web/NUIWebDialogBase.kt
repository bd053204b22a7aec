/*
 * Hosts one or more stacked web views inside a dialog and drives loading, back navigation, window
 * closing, titles, progress and an auto-hiding toolbar. createView builds the first window through
 * createWindow, then initContent normalizes the completion URL and starts the load; later windows
 * are added to the same container and the last child becomes current when one closes. Each window
 * shares a single client, the same scheme action map and every JavaScript interface registered
 * before it was created. Scroll and touch listeners share lastScrollY and job to decide when to
 * show or hide the toolbar.
 */
package com.callalin.platform.ui.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.auth.insign.NUIInSign
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate
import com.callalin.platform.ui.web.interfaces.NUIWebDialogHandle
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.nio.charset.Charset
import java.util.Locale

import kotlin.math.abs

import org.json.JSONException
import org.json.JSONObject

abstract class NUIWebDialogBase : NUIDialogBase(),
    NUIWebViewListener,
    NUIWebChromeClientDelegate,
    NUIWebChromeClientContainerChecker,
    NUIProgressView<NUIProgressBar>,
    NUIWebDialogHandle {

    /**
     * Two interface names are fixed here so that teardown can remove them by name.
     */
    companion object {
        private const val META_INFO_INTERFACE_NAME = "npaInfo"
        private const val GALLERY_INTERFACE_NAME = "Android"

        protected const val KEY_TITLE = "title"
        protected const val KEY_URL = "url"

        @JvmStatic
        protected val KEY_WEB_INFO = "web_info"
    }

    /**
     * Delegates to the current window, so showProgress and hideProgress always act on whichever
     * web view is on top.
     */
    override val progressView: NUIProgressBar
        get() = currentWebView.progressBar

    override var closeListener: ((String, Int) -> Unit)? = null

    /**
     * Passed to closeListener with screenName when the dialog tears down.
     */
    open val requestTag: Int = NXToyRequestTag.CloseWeb.value

    open lateinit var currentWebView: NUIWebView

    var backButton: View? = null
    var closeButton: View? = null
    var toolbar: ViewGroup? = null
    var titleView: TextView? = null

    lateinit var webInfo: NUIWebInfo
    open var webViewContainer: FrameLayout? = null
    private var completionUrl: String? = null
    /**
     * This map instance is handed to the shared client in createWindow, so later changes to its
     * entries reach the client but assigning a new map does not.
     */
    open var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    /**
     * Built once when the dialog is constructed; underscores in the locale code become hyphens, so
     * "en_US" is sent as "en-US".
     */
    protected val toyHeader = mutableMapOf<String, String>().apply {
        put("x-toy-locale", NXPDevice.getLocale().getLocaleCode().replace("_", "-"))
        put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId())
    }.toMap()

    /**
     * Starts with the meta info interface, and addJavascriptInterface appends to it; createWindow
     * attaches every entry to each new window, so an interface added later reaches only windows
     * created after it.
     */
    private val javascriptInterfaces: MutableList<NUIWebJavascriptInterface> by lazy {
        mutableListOf(
            NUIMetaInfoInterface()
        )
    }

    /**
     * Read from config once, on first pause or resume, and then fixed for the dialog's lifetime.
     */
    private val enableWebViewTimer: Boolean by lazy {
        NXPApplicationConfigManager.getInstance().getWebViewTimerEnabled()
    }

    /**
     * Created once through the overridable factory, so every window shares one client instance.
     */
    private val webViewClient: NUIWebViewClient by lazy {
        getWebViewClient()
    }

    abstract val screenName: String

    internal open fun getWebViewClient(): NUIWebViewClient {
        return NUIWebViewClient(activity)
    }

    open fun initContent(dialog: Dialog?) {
        try {
            webInfo.completionUrl = webInfo.completionUrl?.split("?")?.first()?.lowercase()
        }catch (e: Exception) {
            e.printStackTrace()
        }

        // loadURL does nothing unless currentWebView is set, which is why createView creates the
        // window first.
        loadURL(url)

        val window: Window? = dialog?.window
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        setHeaderButtonClickListener()
    }

    /**
     * The order matters: the window must exist before initContent loads into it, and completionUrl
     * is copied only after initContent has normalized it.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val dialog = dialog
        dialog?.setOwnerActivity(activity)

        currentWebView = createWindow()

        initContent(dialog)

        completionUrl = webInfo.completionUrl
        return view
    }

    /**
     * New windows are appended to the container and become current; closeWindow later falls back
     * to the previous last child.
     */
    override fun createWindow(): NUIWebView {
        val webView = NUIWebView(activity)

        val webViewClient = this.webViewClient
        webViewClient.schemeActions = schemeActions
        webViewClient.webViewListener = this
        webView.webViewClient = webViewClient
        webView.chromeClient.delegate = this
        webView.layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

        javascriptInterfaces.forEach {
            webView.addJavascriptInterface(it)
        }

        webViewContainer?.addView(webView)

        currentWebView = webView

        return webView
    }

    /**
     * The back button is hidden on the completion page, when webInfo hides it, or when at most one
     * window is open and it has no history. For example, one window with no history hides it, and
     * two windows show it.
     */
    open fun checkCanGoBack(url: String, view: NUIWebView) {
        backButton?.let {
            it.visibility = if (isCompletionUrl(url) || webInfo.isBackButtonHidden ||
                webViewContainer?.childCount ?: 0 <= 1 && !view.canGoBack()
            ) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Scroll debounce state is reset so that no pending toolbar job outlives the dialog.
     */
    override fun dispatchResultOnTeardown() {
        lastScrollY = 0
        job?.run { cancel() }
        job = null

        // when Webview is closed
        closeListener?.let { it(screenName, requestTag) }

        didDismiss = true
    }

    /**
     * Only the current window is torn down; if the container's last child is another NUIWebView it
     * becomes current and the back button and title are refreshed, otherwise the whole dialog is
     * dismissed.
     */
    override fun closeWindow() {

        if (!this::currentWebView.isInitialized) return

        try {
            currentWebView.run {
                stopLoading()
                // A blank page is loaded before the cache is cleared and the view is destroyed.
                load("about:blank")
                clearCache(true)

                removeJavascriptInterface(GALLERY_INTERFACE_NAME)
                removeJavascriptInterface(META_INFO_INTERFACE_NAME)
                removeAllViews()
            }

            webViewContainer?.removeView(currentWebView)

            currentWebView.destroy()

            lastScrollY = 0
            job?.cancel()
            job = null

            val lastWebView = webViewContainer?.findLastWebView()

            lastWebView?.let {
                currentWebView = it
                checkCanGoBack(currentWebView.url ?: "", currentWebView)
                setTitle(currentWebView.webView)
            } ?: run {
                dismiss()
            }

        } catch (e: Exception) {
            ToyLog.e(Web.WEB_VIEW, "closeWindow failed. error:$e")
            dismiss()
        }
    }

    override fun didDismiss(): Boolean = didDismiss
    override fun onDestroyView() {
        super.onDestroyView()

        if (this::currentWebView.isInitialized) {
            // Unlike onDestroy, this removes every registered interface by its own name.
            javascriptInterfaces.forEach { currentWebView.run { removeJavascriptInterface(it.name) } }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (webViewContainer != null && webViewContainer?.childCount != 0) {
            webViewContainer?.removeAllViews()
        }

        if (!this::currentWebView.isInitialized) {
            return
        }

        currentWebView.webView.removeJavascriptInterface(GALLERY_INTERFACE_NAME)
        currentWebView.webView.removeJavascriptInterface(META_INFO_INTERFACE_NAME)
    }

    override fun onPause() {
        super.onPause()

        // WebView timers are process-wide, so this pauses JavaScript timers for all web views, and
        // only when the config flag is on.
        if (this::currentWebView.isInitialized && enableWebViewTimer) {
            currentWebView.webView.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()

        if (this::currentWebView.isInitialized && enableWebViewTimer) {
            currentWebView.webView.resumeTimers()
        }
    }

    /**
     * An empty script is only logged, and nothing runs before a window exists; posting to the view
     * runs the script on its UI thread.
     */
    override fun evaluateJavascript(script: String) {

        if (script.isEmpty()) {
            ToyLog.d(Web.WEB_VIEW, "failed evaluate javascript. script is null.")
            return
        }

        if (!this::currentWebView.isInitialized) return
        currentWebView.post {
            currentWebView.webView.evaluateJavascript(script) { resultCallback ->
                ToyLog.d(Web.WEB_VIEW, "evaluateJavascript resultCallback:$resultCallback")
            }
        }
    }

    /**
     * Priority order: a completion page closes the dialog, page history is walked back next, then
     * the top window is closed. With a single window, closeWindow removes it, finds no other web
     * view and dismisses.
     */
    override fun onBackPressed() {
        hideProgress()

        if (!this::currentWebView.isInitialized) {
            return
        }

        if (isCompletionUrl(currentWebView.url)) {
            dismiss()
            return
        }

        if (currentWebView.canGoBack()) {
            currentWebView.goBack()
            return
        }

        if (webViewContainer?.childCount ?: 0 > 0) {
            closeWindow()
        } else {
            dismiss()
        }
    }

    private fun isCompletionUrl(url: String?): Boolean {

        if (url.isNullOrBlank()) return false

        completionUrl?.let {
            if (it.isNotBlank() && url.lowercase(Locale.getDefault()).contains(it)) {
                return true
            }
        }
        return false
    }

    /**
     * This must be called before createWindow for the interface to be attached to that window.
     */
    fun addJavascriptInterface(javascriptInterface: NUIWebJavascriptInterface) {
        javascriptInterfaces.add(javascriptInterface)
    }

    override fun onStartedLoading(url: String?) {
        showProgress()
    }

    override fun onFinishedLoading(url: String?) {
        if (!this::currentWebView.isInitialized) {
            return
        }

        hideProgress()

        setTitle(currentWebView.webView)
        checkCanGoBack(url ?: "",currentWebView)
    }

    /**
     * Lets callers check webInfo before touching it, since reading the lateinit property earlier
     * would throw.
     */
    internal fun isWebInfoInitialized() = this::webInfo.isInitialized

    override fun onReceivedError(url: String?, result: NUIError?) {
        // when failed loading web
    }

    /**
     * Silently skipped until both the window and webInfo are set. Event pages load with the merged
     * headers; otherwise non-empty post data is sent as a UTF-8 POST; otherwise webInfo headers
     * are used if present, and a plain GET is the last choice.
     */
    open fun loadURL(url: String) {
        ToyLog.dd("Web dialog load url. url:$url")

        if (this::currentWebView.isInitialized && isWebInfoInitialized()) {
            if (webInfo.isEventWeb) {
                currentWebView.load(NUIWebURLRequest(url).apply { setRequestHeader(headers) })
            } else if (!postData.isNullOrEmpty()) {
                currentWebView.postUrl(url, (postData ?: "{}").toByteArray(Charset.forName("UTF-8")))
            } else if (!webInfo.headers.isNullOrEmpty()) {
                currentWebView.load(NUIWebURLRequest(url).apply { setRequestHeader(webInfo.headers) })
            } else {
                currentWebView.load(NUIWebURLRequest(url))
            }
        }
    }

    /**
     * The page's fullscreen view is laid over the root, and the web view is hidden until
     * onHideCustomView restores it.
     */
    override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {

        currentWebView?.visibility = android.view.View.GONE
        val rootView: View? = webViewContainer?.rootView

        if (rootView is FrameLayout) {
            rootView.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?) {

        currentWebView?.visibility = android.view.View.VISIBLE

        val rootView: View? = webViewContainer?.rootView

        if (rootView is FrameLayout) {
            rootView.removeView(view)
        }
    }

    /**
     * A non-empty configured title wins over the page's own title.
     */
    internal fun setTitle(webView: WebView?) {

        if (isWebInfoInitialized() && webInfo.title?.isNotEmpty() == true) {
            titleView?.text = webInfo.title
            return
        }

        titleView?.text = webView?.title
    }

    override fun onEnteredFullscreen() {
        super.onEnteredFullscreen()
    }

    override fun onExitedFullscreen() {
        super.onExitedFullscreen()
    }

    protected fun setHeaderButtonClickListener() {
        if (backButton != null) {
            backButton?.setOnClickListener {
                onBackPressed()
            }
        }
        if (closeButton != null) {
            closeButton?.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Session fields fall back to empty strings when no session exists, so every key is always
     * present.
     */
    private fun getEventToyHeader(): Map<String, String> {
        val nxSession = NXToySessionManager.getInstance().getSession()

        return mutableMapOf<String, String>().apply {
            put("x-toy-npsn", nxSession?.userId.orEmpty())
            put("x-toy-nptoken", nxSession?.nptoken.orEmpty())
            put("x-toy-npacode", nxSession?.npaCode.orEmpty())
            put("x-toy-country", NXPDevice.getCountry().getCountryCode())
            put("x-toy-language", NXPDevice.getLocale().getLocaleCode())
            put("x-toy-os", "Android_" + Build.VERSION.RELEASE)
        }.toMap()
    }

    /**
     * Empty until webInfo is set. For SSO pages the target URL is wrapped by NUIInSign using the
     * valid session's token, which is empty when there is no session.
     */
    protected val url: String
        get() {
            if (!isWebInfoInitialized()) {
                return ""
            }

            var url = ""
            if (webInfo.inSignSSO) {
                val session: NXToySession? =
                    NXToySessionManager.getInstance().getValidSession()
                url = NUIInSign.createInSignSSOUrlString(
                    session?.nptoken.orEmpty(),
                    webInfo.url,
                    NXToyCommonPreferenceController.getInstance().locale
                )

            } else {
                url = webInfo.url
            }

            return url
        }


    /**
     * For event pages, the event headers are merged into webInfo.headers in place on each read, so
     * repeated reads overwrite the same keys. When webInfo.headers is null nothing is added and
     * null is returned.
     */
    protected val headers: Map<String, String>?
        get() {
            if (!isWebInfoInitialized()) return null
            if (webInfo.isEventWeb) {
                val map = webInfo.headers
                map?.putAll(getEventToyHeader())
            }
            return webInfo.headers
        }

    /**
     * An uninitialized webInfo yields an empty string, which loadURL treats as having no post
     * data.
     */
    protected val postData: String?
        get() {
            if (isWebInfoInitialized()) return webInfo.postData
            return ""
        }

    /**
     * This requires currentWebView to be set, because the lateinit property is read here. Touches
     * on the given view drive swipe hiding, and web view scrolls drive the return-to-top check.
     */
    protected fun setToolbarVisibleControlListener(view: View) {
        view.setOnTouchListener(
            touchListener
        )
        lastScrollY = 0
        job?.cancel()
        job = null
        currentWebView.webView.let {
            it.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                onToolbarVisibleChange(scrollY)
            }
        }
    }

    /**
     * Consumes every touch and turns it into a click.
     */
    @JvmField
    protected val toolbarTouchListener = View.OnTouchListener { view, _ ->
        view.performClick()
        true
    }

    /**
     * Debounce: each scroll cancels the previous job and waits 100 ms. The toolbar is shown only
     * if the view is still at the same position and that position is 0. Scrolling back to 0 and
     * stopping shows it; stopping at 40 does nothing.
     */
    internal fun onToolbarVisibleChange(scrollY: Int) {
        if (!this::currentWebView.isInitialized) return

        lastScrollY = scrollY
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            delay(scrollCheckDelay)
            if (currentWebView.webView.scrollY == lastScrollY && lastScrollY == 0) {
                showToolbar(true)
            }
        }
    }

    /**
     * The container is re-constrained with the toolbar: its bottom is tied to the toolbar when the
     * toolbar is visible, and to the parent when it is not.
     */
    protected fun showToolbar(showToolbar: Boolean) {
        toolbar?.let { toolbar ->

            toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE

            webViewContainer?.let { viewContainer ->
                val layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop =
                        if (toolbar.visibility == android.view.View.VISIBLE) toolbar.id else ConstraintLayout.LayoutParams.PARENT_ID
                }
                viewContainer.layoutParams = layoutParams
            }
        }
    }

    /**
     * Returns false in every case, so events still reach the underlying view and scrolling keeps
     * working.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmField
    protected val touchListener: View.OnTouchListener = View.OnTouchListener { _, event ->

        if (toolbar == null) {
            return@OnTouchListener false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mDownY = event.rawY
                mDownX = event.rawX
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaY = event.rawY - mDownY
                // Only a mostly vertical move of more than 10 px counts. For example, going from
                // y=500 to y=520 with a 3 px sideways drift gives deltaY 20, which shows the
                // toolbar; a negative delta hides it.
                if (abs(event.rawX - mDownX) < abs(deltaY) && abs(deltaY) > 10) {
                    showToolbar(deltaY > 0)
                }
            }
        }
        false
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, measured against by ACTION_MOVE.
     */
    private var mDownX = 0F
    private var mDownY = 0F

    /**
     * The last scroll position reported to onToolbarVisibleChange, compared against once the delay
     * ends.
     */
    var lastScrollY = 0

    private val scrollCheckDelay = 100L

    /**
     * The pending toolbar check; it is cancelled on every new scroll and on teardown.
     */
    var job: Job? = null

    /**
     * Exposed to page scripts under the meta info name. getMetaInfo returns a JSON string with os,
     * device and sdk fields, or "{}" if building the object fails.
     */
    private class NUIMetaInfoInterface : NUIWebJavascriptInterface {
        override val name: String = META_INFO_INTERFACE_NAME

        @JavascriptInterface
        fun getMetaInfo(): String {
            var jsonObject: JSONObject
            try {
                jsonObject = JSONObject().apply {
                    put("os", "Android " + Build.VERSION.RELEASE)
                    put("device", Build.MODEL)
                    put("sdk", "1.6.34")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                jsonObject = JSONObject()
            }
            return jsonObject.toString()
        }
    }
}

/**
 * Only the last child is checked, so a container whose top child is not an NUIWebView yields null
 * even if earlier children are web views.
 */
internal fun ViewGroup.findLastWebView(): NUIWebView? {

    val childCount = this.childCount
    if (childCount == 0) {
        return null
    }

    val webView = this.getChildAt(childCount - 1)

    if (webView is NUIWebView) {
        return webView
    }

    return null
}
