/*
 * Shows a web page in a full-screen transparent dialog and gives that page a JavaScript bridge.
 * initContent stacks the web view and a close button in one FrameLayout, registers this object as
 * the page's JavaScript interface, and installs a client that turns load errors into a toast and a
 * dismiss. Page script calls the @JavascriptInterface methods to move or restyle the close button,
 * open links, read user, billing and locale data, or report errors; data requests are answered by
 * evaluating the callback script from makeJavaScript. Every outcome reaches the caller through the
 * one listener lambda, and didDispatchClose keeps the plain close report ("0") to at most one,
 * sent only when no other result went first. View work runs on dialogScope, which is tied to the
 * main thread and cancelled at teardown; newInstance sets the lateinit fields that the other
 * members read.
 */
package com.callalin.platform.ui.board

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.annotation.UiThread
import com.bumptech.glide.Glide
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.utils.NXPUIUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 이벤트빌더 다이얼로그
 */
@SuppressLint("ValidFragment")
class NUIEventBuilderDialog : NUIWebDialogBase(), NUIWebJavascriptInterface, NUIEventBuilderJSInterface {

    /**
     * Becomes true once any result has reached the listener, either here or through the wrapper
     * built in newInstance, so dispatchClose sends nothing after that.
     */
    private var didDispatchClose = false
    /**
     * Set as soon as the page supplies a close image, so the delayed default image in
     * addControllerButton does not overwrite it.
     */
    private var isCloseButtonUrlReceived = false
    /**
     * Main.immediate runs a launch at once when already on the main thread and posts it otherwise;
     * bridge calls arrive off the main thread, so their view work is launched here. SupervisorJob
     * keeps one failing child from cancelling the rest.
     */
    private val dialogScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Volatile because bridge threads read it while the main thread writes it.
     */
    @Volatile private var btnClose: ImageButton? = null
    /**
     * Last layout accepted from the page; the button uses it when it is first added, or the
     * default layout if it is still null.
     */
    @Volatile private var closeButtonLayout: EventBuilderCloseButtonLayout? = null

    /**
     * Source of the billing meta, service payload and optional info that the getter bridge methods
     * return to the page.
     */
    lateinit var eventBuilderInfo: INUIEventBuilderInfo
    override val screenName: String = "EventBuilder"

    lateinit var viewModel: NUIEventBuilderViewModel
    /**
     * Arguments are code, message, meta, pid and link type value; "0" is sent for a close and for
     * a META link, and an error code string otherwise.
     */
    lateinit var listener: (String, String, String, String, Int) -> Unit

    override fun initContent(baseActivityDialog: Dialog?) {
        super.initContent(baseActivityDialog)

        // The window gets no background and no dim, so only the page's own pixels show; it also
        // draws into the short-edge cut-out and hides the system bars.
        baseActivityDialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setDimAmount(0f)
            NXPUIUtil.displayCutoutModeShortEdges(this)
            NXPUIUtil.hideSystemUI(this)
        }

        val frameLayout = FrameLayout(activity).apply {
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
        frameLayout.addView(
            currentWebView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // Added after the web view so the button is stacked above it.
        addControllerButton(frameLayout)

        setDialogContentView(frameLayout, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        webViewContainer = frameLayout

        currentWebView.addJavascriptInterface(this)
        currentWebView.setBackground(android.graphics.Color.TRANSPARENT)

        // Fixed at 100 so page text keeps its authored size whatever the system font scale is.
        currentWebView.webView.settings.textZoom = 100

        // On a load error the view model builds the message from the error details and also
        // receives the listener; the dialog then dismisses and shows that message as a toast.
        currentWebView.webViewClient = object : NUIWebViewClient(activity!!) {
            override fun onReceivedError(
                view: android.webkit.WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)

                val errorMessage = viewModel.onReceivedError(
                    activity,
                    errorCode,
                    description ?: "",
                    failingUrl ?: "",
                    listener
                )

                dismiss()
                NUIToastUtil.show(activity, errorMessage, 0)
            }
        }
    }

    /**
     * Because dialogScope uses Main.immediate and this runs on the main thread, the button is
     * added straight away. It starts without an image, so it shows nothing until the page sends
     * one or two seconds pass.
     */
    @UiThread
    private fun addControllerButton(controllerLayout: FrameLayout) {
        dialogScope.launch {
            val button = ImageButton(activity).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                background = null
                setPadding(0, 0, 0, 0)
                setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        dismiss()
                    }
                })
            }
            btnClose = button
            controllerLayout.addView(button, (closeButtonLayout ?: DEFAULT_CLOSE_BUTTON_LAYOUT).toFrameLayoutParams())

            // Suspends for 2,000 ms; the check below runs back on the main dispatcher, and
            // cancelling dialogScope during the wait drops it.
            withContext(Dispatchers.IO) { delay(2_000) }
            // isAdded skips the update once the fragment has been detached.
            if (isAdded && !isCloseButtonUrlReceived) {
                button.setImageResource(R.drawable.bg_eventbuilder_web_close_light)
            }
        }
    }

    /**
     * Converts the dp sizes with dpToPx, and the anchor picks a gravity while the offsets become
     * margins from the two anchored edges only. For the default layout: TOP_RIGHT gives gravity
     * TOP|RIGHT and a 48×48 dp button, 22 dp from the right edge and 12 dp from the top. LEFT and
     * RIGHT are used rather than START and END, so anchors do not mirror in right-to-left layouts.
     */
    @SuppressLint("RtlHardcoded")
    private fun EventBuilderCloseButtonLayout.toFrameLayoutParams(): FrameLayout.LayoutParams {
        val offsetX = offsetXDp.toFloat().dpToPx().toInt()
        val offsetY = offsetYDp.toFloat().dpToPx().toInt()
        return FrameLayout.LayoutParams(widthDp.toFloat().dpToPx().toInt(), heightDp.toFloat().dpToPx().toInt()).apply {
            when (anchor) {
                EventBuilderCloseButtonAnchor.TOP_LEFT -> {
                    gravity = Gravity.TOP or Gravity.LEFT
                    setMargins(offsetX, offsetY, 0, 0)
                }
                EventBuilderCloseButtonAnchor.TOP_RIGHT -> {
                    gravity = Gravity.TOP or Gravity.RIGHT
                    setMargins(0, offsetY, offsetX, 0)
                }
                EventBuilderCloseButtonAnchor.BOTTOM_LEFT -> {
                    gravity = Gravity.BOTTOM or Gravity.LEFT
                    setMargins(offsetX, 0, 0, offsetY)
                }
                EventBuilderCloseButtonAnchor.BOTTOM_RIGHT -> {
                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                    setMargins(0, 0, offsetX, offsetY)
                }
            }
        }
    }

    /**
     * Does nothing if the button does not exist yet. A null or empty url restores the built-in
     * light image; otherwise Glide loads the url into the button and shows the built-in image as a
     * placeholder.
     */
    private fun loadCloseButton(imageUrl: String? = null) {
        val button = btnClose ?: return
        dialogScope.launch {
            if (imageUrl.isNullOrEmpty()) {
                button.setImageResource(R.drawable.bg_eventbuilder_web_close_light)
            } else {
                val safeActivity = activity
                // Glide.with refuses a destroyed activity, so the load is skipped when the
                // activity is gone or finishing.
                if (safeActivity == null || safeActivity.isFinishing || safeActivity.isDestroyed) return@launch

                Glide.with(safeActivity)
                    .load(imageUrl)
                    .placeholder(R.drawable.bg_eventbuilder_web_close_light)
                    .into(button)
            }
        }
    }

    /**
     * The layout is applied on the main thread; if the button is missing, only the value stored in
     * closeButtonLayout takes effect, once the button is added.
     */
    private fun applyCloseButtonLayout(layout: EventBuilderCloseButtonLayout) {
        val button = btnClose ?: return
        dialogScope.launch {
            button.layoutParams = layout.toFrameLayoutParams()
        }
    }

    /**
     * Sends the plain close report "0" with empty fields. It is skipped if a result was already
     * sent, or if the listener was never set, as happens when newInstance was not used.
     */
    private fun dispatchClose() {
        if (didDispatchClose) return
        if (!::listener.isInitialized) return
        // The flag is set before invoking, so a close triggered from inside the listener cannot
        // report twice.
        didDispatchClose = true
        listener.invoke("0", "", "", "", 0)
    }

    override fun dispatchResultOnTeardown() {
        super.dispatchResultOnTeardown()
        dispatchClose()
    }

    /**
     * Acts on a link that the view model has parsed, and returns a code-0 NUIError on success or
     * an error code with its localized message.
     */
    private fun resolveLink(linkType: EventBuilderLinkType, url: String, meta: String, pid: String): NUIError {
        when (linkType) {
            EventBuilderLinkType.URL_WEBVIEW -> {
                val linkInfo = NUIWebInfo(url)
                NUIWeb.showWeb(activity, linkInfo)
                return NUIError(0, "")
            }

            EventBuilderLinkType.URL_BROWSER -> {
                // Any exception from parsing the url or starting the activity, such as no app
                // handling the url, becomes NO_BROWSER_FOUND.
                return runCatching {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    val flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.setFlags(flags)
                    activity.startActivity(intent)
                    NUIError(0, "")
                }.getOrElse { e ->
                    ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: ${e.message}")
                    val errorCode = EventBuilderErrorCode.NO_BROWSER_FOUND
                    NUIError(errorCode.code, EventBuilderErrorCode.errorMessage(errorCode, activity))
                }
            }

            // Hands meta, pid and the link type value to the caller and closes. The listener
            // wrapper has already marked a result as sent, so teardown adds no close report.
            EventBuilderLinkType.META,
            EventBuilderLinkType.META_PURCHASED -> {
                listener.invoke(
                    "0",
                    "",
                    meta,
                    pid,
                    linkType.value
                )

                dismiss()
                return NUIError(0, "")
            }

            else -> {
                ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: invalid linkType($linkType)")
                val errorCode = EventBuilderErrorCode.INVALID_LINK_TYPE
                return NUIError(errorCode.code, EventBuilderErrorCode.errorMessage(errorCode, activity))
            }
        }
    }

    override fun makeJavaScript(callback: String, params: String): String {
        // Uses the NUIEventBuilderJSInterface implementation, through which every callback reply
        // in this class is built.
        return super<NUIEventBuilderJSInterface>.makeJavaScript(callback, params)
    }

    @JavascriptInterface
    override fun setCloseButtonImage(imageUrl: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] setCloseButtonImage: $imageUrl")
        // Set before loading, so even an empty url stops the two-second default from applying
        // later.
        isCloseButtonUrlReceived = true
        loadCloseButton(imageUrl)
    }

    @JavascriptInterface
    override fun setCloseButtonLayout(anchor: String, offsetX: Int, offsetY: Int, width: Int, height: Int) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] setCloseButtonLayout: anchor($anchor), offsetX($offsetX), offsetY($offsetY), width($width), height($height)")
        // A null return means the view model rejected the values, and the current layout is kept.
        val layout = viewModel.createCloseButtonLayout(
            anchor,
            offsetX,
            offsetY,
            width,
            height
        ) ?: return

        closeButtonLayout = layout
        applyCloseButtonLayout(layout)
    }

    @JavascriptInterface
    override fun openLink(linkOptions: String, callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] openLink: $linkOptions, $callback")
        // The view model parses linkOptions and calls resolveLink with the parts; its NUIError is
        // sent to the page's callback in every case.
        val error = viewModel.openLink(activity, linkOptions) { linkType, url, meta, pid ->
            resolveLink(linkType, url, meta, pid)
        }

        val normal = error.code == 0
        evaluateJavascript(
            makeJavaScript(
                callback,
                viewModel.createOpenLinkCallbackJavaScript(error)
            )
        )

        // On failure an alert shows the message with its code; confirming it reports that code and
        // message to the listener, then dismisses. It is launched on dialogScope so the dialog is
        // built on the main thread.
        if (!normal) {
            dialogScope.launch {
                NUIAlertDialog(activity).apply {
                    setMessage(error.message + "\n(${error.code})")
                    val localizedCtx = NUILocaleManager.localizedContext(applicationContext)
                    setPositiveButton(localizedCtx.getString(R.string.confirm)) { _ ->
                        listener.invoke(error.code.toString(), error.message, "", "", 0)
                        this@NUIEventBuilderDialog.dismiss()
                    }
                }.show()
            }
        }
    }

    @JavascriptInterface
    override fun getUserInfo(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getUserInfo: $callback")
        evaluateJavascript(makeJavaScript(callback, viewModel.getUserInfo()))
    }

    @JavascriptInterface
    override fun getBillingMeta(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getBillingMeta: $callback")
        // Missing or empty values are sent as "{}", so the page always receives a JSON object; the
        // next two getters do the same.
        evaluateJavascript(makeJavaScript(callback, eventBuilderInfo.billingMeta.orEmptyJsonString()))
    }

    @JavascriptInterface
    override fun getBillingServicePayload(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getBillingServicePayload: $callback")
        evaluateJavascript(
            makeJavaScript(
                callback,
                eventBuilderInfo.billingServicePayload.orEmptyJsonString()
            )
        )
    }

    @JavascriptInterface
    override fun getOptionalInfo(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getOptionalInfo: $callback")
        evaluateJavascript(
            makeJavaScript(
                callback,
                eventBuilderInfo.optionalInfo.orEmptyJsonString()
            )
        )
    }

    @JavascriptInterface
    override fun getLocale(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getLocale: $callback")
        evaluateJavascript(makeJavaScript(callback, viewModel.getLocale()))
    }

    @JavascriptInterface
    override fun getServerRegion(callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getServerRegion: $callback")
        evaluateJavascript(makeJavaScript(callback, viewModel.getServerRegion()))
    }

    @JavascriptInterface
    override fun doNotShowToday(placementSlug: String, state: String, callback: String) {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] doNotShowToday: placementSlug($placementSlug), state($state), callback($callback)")
        // The view model's result for the placement and state is passed back unchanged through the
        // callback.
        evaluateJavascript(makeJavaScript(callback, viewModel.doNotShowToday(placementSlug, state)))
    }

    @JavascriptInterface
    override fun errorCallback(errorCode: String, message: String?, reqId: String?) {
        ToyLog.d(Promotion.EventBuilder, "errorCallback: $errorCode, $message")

        val eventBuilderErrorCode = EventBuilderErrorCode.from(errorCode.toInt())
        // A non-empty message from the page is kept; null or empty falls back to the localized
        // message for the code.
        val eventBuilderErrorMessage = if (!message.isNullOrEmpty()) {
            message.ifEmpty { null }
        } else {
            null
        } ?: EventBuilderErrorCode.errorMessage(eventBuilderErrorCode, activity)

        // A CLOSE_BY_WEB with no message closes silently after reporting. With a message, for
        // example "bye", it goes through the alert and shows "bye" plus the code.
        if (eventBuilderErrorCode == EventBuilderErrorCode.CLOSE_BY_WEB && message.isNullOrEmpty()) {
            listener.invoke(eventBuilderErrorCode.code.toString(), eventBuilderErrorMessage, "", "", 0)
            dismiss()
            return
        }

        // Every other case waits for the user to confirm the alert, then reports the code and
        // message and dismisses.
        dialogScope.launch {
            NUIAlertDialog(activity).apply {
                setMessage("$eventBuilderErrorMessage\n(${eventBuilderErrorCode.code})")
                val localizedCtx = NUILocaleManager.localizedContext(applicationContext)
                setPositiveButton(localizedCtx.getString(R.string.confirm)) { _ ->
                    listener.invoke(eventBuilderErrorCode.code.toString(), eventBuilderErrorMessage, "", "", 0)
                    this@NUIEventBuilderDialog.dismiss()
                }
            }.show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Cancelled both here and in onDismiss, because either may come first; cancelling twice is
     * harmless. Any pending delayed image or queued button update is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dialogScope.cancel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogScope.cancel()
    }

    override val name = "Neon"

    /**
     * Null and empty both become "{}".
     */
    private fun String?.orEmptyJsonString(): String {
        return if (this.isNullOrEmpty()) "{}" else this
    }

    companion object {
        private val DEFAULT_CLOSE_BUTTON_LAYOUT = EventBuilderCloseButtonLayout(
            anchor = EventBuilderCloseButtonAnchor.TOP_RIGHT,
            offsetXDp = 22,
            offsetYDp = 12,
            widthDp = 48,
            heightDp = 48
        )

        /**
         * Builds a dialog with every lateinit field set. The caller's listener is wrapped, and the
         * theme is stored in the arguments under "android:theme".
         */
        fun newInstance(
            activity: Activity,
            eventBuilderInfo: INUIEventBuilderInfo,
            url: String,
            listener: (String, String, String, String, Int) -> Unit
        ): NUIEventBuilderDialog {
            val dialog = NUIEventBuilderDialog().apply {
                this.eventBuilderInfo = eventBuilderInfo
                // Any result reported counts as the one result, so the close after it reports none.
                this.listener = { code, message, meta, pid, linkType -> didDispatchClose = true; listener(code, message, meta, pid, linkType) }
                // Created inside apply, before webInfo below reads its default headers.
                this.viewModel = NUIEventBuilderViewModel(eventBuilderInfo)
            }
            dialog.arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            }

            dialog.webInfo = NUIWebInfo(url).apply {
                // The request headers are a mutable copy of the view model's default header map.
                headers = dialog.viewModel.defaultHeader.toMutableMap()
            }

            return dialog
        }
    }

    override fun supportsEmbeddedMode(): Boolean = false
}
