/*
 * Wraps one NUIInAppWeb screen, configured at construction with a margin rectangle and a tag, and
 * adapts its API to this package's request and result types. load and show turn a
 * GSInAppWebRequestInfo into an NUIWebURLRequest, copying headers, scheme actions and link URL
 * lists, then hand it to the wrapped view. One NUIWebViewListener, installed during construction,
 * turns each web view event into an NXPToyWebResult tagged with the InAppWebView request tag. It
 * passes that result to whichever optional callback is stored for the event, reading the callback
 * fields only when the event fires, so callbacks can be set or replaced after construction.
 */
package kr.co.callalin.npaccount.web

import android.app.Activity
import android.graphics.Rect

import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

class GSInAppWeb @JvmOverloads constructor(
    marginSetting: Rect = Rect(0, 0, 0, 0),
    val tag: String = "DefaultWeb"
) {

    private val nuiInAppWeb = NUIInAppWeb().apply {
        webSettings = NUIWebSettings(marginSetting, tag)

        // Inside apply, this is the NUIInAppWeb being configured, not the GSInAppWeb, so the
        // listener is attached before the instance is stored in the field.
        setWebListener(this)
    }

    fun load(url: String) {
        // Wraps the bare URL in a request info with empty headers, no scheme actions and no link
        // lists, then takes the same path as load(request).
        load(GSInAppWebRequestInfo(url))
    }

    fun show(activity: Activity, url: String) {
        // Unlike load(url), this passes the string straight to the wrapped view without building a
        // request, so no headers, scheme actions or link URLs are attached.
        nuiInAppWeb.show(activity, url)
    }

    fun load(request: GSInAppWebRequestInfo) {
        nuiInAppWeb.load(request.toNuiWebUrlRequest())
    }

    fun show(activity: Activity, request: GSInAppWebRequestInfo) {
        nuiInAppWeb.show(activity, request.toNuiWebUrlRequest())
    }

    /**
     * Each of these stays null until its setter is called; while a field is null, the matching
     * event is dropped without a result being built.
     */
    private var startedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private var finishedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private var enteredFullscreenListener: ((NXPToyWebResult) -> Unit)? = null
    private var exitedFullscreenListener: ((NXPToyWebResult) -> Unit)? = null
    private var receivedErrorListener: ((NXPToyWebResult) -> Unit)? = null

    private fun setWebListener(inappWeb: NUIInAppWeb) {
        inappWeb.webViewListener = object :NUIWebViewListener {
            override fun onEnteredFullscreen() {
                enteredFullscreenListener?.invoke(NXPToyWebResult().apply { requestTag = NXToyRequestTag.InAppWebView.value })
            }

            override fun onExitedFullscreen() {
                exitedFullscreenListener?.invoke(NXPToyWebResult().apply { requestTag = NXToyRequestTag.InAppWebView.value })
            }

            override fun onFinishedLoading(url: String?) {
                finishedLoadingListener?.invoke(
                    NXPToyWebResult().apply {
                        result.url = url
                        requestTag = NXToyRequestTag.InAppWebView.value
                    }
                )
            }

            // A null NUIError still produces a result: code 0 and empty message and detail, with
            // the reported URL attached.
            override fun onReceivedError(url: String?, result: NUIError?) {
                receivedErrorListener?.invoke(
                    NXPToyWebResult(
                        result?.code ?: 0,
                        result?.message ?: "",
                        result?.detail ?: "",
                        NXToyRequestTag.InAppWebView.value
                    ).apply {
                        // this is required here because the callback parameter named result
                        // shadows the result property of NXPToyWebResult inside apply.
                        this.result.url = url
                    }
                )
            }

            override fun onStartedLoading(url: String?) {
                startedLoadingListener?.invoke(
                    NXPToyWebResult().apply {
                        result.url = url
                        requestTag = NXToyRequestTag.InAppWebView.value
                    }
                )
            }
        }
    }

    private fun GSInAppWebRequestInfo.toNuiWebUrlRequest(): NUIWebURLRequest {
        // requestHeader may be null and is assigned without a check.
        return NUIWebURLRequest(url).also { request ->
            request.requestHeader = requestHeader

            schemeActions.forEach { action ->
                request.putSchemeAction(action.key, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        action.value.invoke(scheme, schemeData)
                    }
                })
            }

            // Both link lists are added in list order, and any duplicates are passed on unchanged.
            webLinkURLs.forEach { url ->
                request.addWebLinkURL(url)
            }

            inAppWebLinkURLs.forEach { url ->
                request.addInAppWebLinkURL(url)
            }
        }
    }

    fun canGoBack(): Boolean = nuiInAppWeb.canGoBack()

    fun close() {
        nuiInAppWeb.close()
    }

    /**
     * Setting it replaces the whole settings object. The tag stays the one given at construction.
     */
    var marginSetting: Rect
        get() = nuiInAppWeb.webSettings.margins
        set(newSetting) {
            nuiInAppWeb.webSettings = NUIWebSettings(newSetting, tag)
        }

    fun goBack() {
        nuiInAppWeb.goBack()
    }

    fun setOnCloseListener(listener: NPCloseListener?) {
        // Passing null still installs a closure, which then does nothing; each call replaces the
        // previous close listener. The result names the screen with this wrapper's tag, for
        // example "DefaultWeb" when no tag was given.
        nuiInAppWeb.closeListener = {
            listener?.onClose(NXToyCloseResult().apply {
                screenName = tag
                requestTag = NXToyRequestTag.InAppWebView.value
            })
        }
    }

    fun setOnStartedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.startedLoadingListener = listener
    }

    fun setOnFinishedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.finishedLoadingListener = listener
    }


    fun setOnEnteredFullscreenListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.enteredFullscreenListener = listener
    }

    fun setOnExitedFullscreenListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.exitedFullscreenListener = listener
    }

    fun setOnReceivedErrorListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.receivedErrorListener = listener
    }
}
