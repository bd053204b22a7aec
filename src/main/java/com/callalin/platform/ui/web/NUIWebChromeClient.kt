/*
 * Bridges WebView page events to native UI: JavaScript alert and confirm calls become
 * NUIAlertDialogs, window and full-screen custom view requests go to the delegate, and file
 * chooser requests go to NUIFileChooser. The activity is held weakly and must still be running
 * before any dialog or chooser is shown; otherwise the JsResult is completed at once with no UI.
 * Shown dialogs are kept in alertDialogList so closeAllAlertDialogs can dismiss them together.
 * Custom view state stays set from onShowCustomView until onHideCustomView, so only one custom
 * view is active at a time.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXActivityUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientContainerChecker
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

open class NUIWebChromeClient(activity: Activity?) : WebChromeClient() {

    /**
     * Held weakly so this client does not keep the activity alive; get() may return null, and
     * every dialog or chooser path checks for that.
     */
    private val weakActivity = WeakReference(activity)
    /**
     * Copy-on-write so closeAllAlertDialogs can iterate while new dialogs are added. Entries stay
     * here until closeAllAlertDialogs clears them.
     */
    protected val alertDialogList = CopyOnWriteArrayList<NUIAlertDialog>()

    var delegate: NUIWebChromeClientDelegate? = null
    var fileChooserPermissionTitle: String? = null

    override fun onCloseWindow(window: WebView) {
        delegate?.closeWindow()
    }

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // When the delegate supplies a container, its webView is handed back through the transport
        // in resultMsg and the message is sent, and true tells WebView the window was made. With
        // no delegate, or a null container, false is returned and no window opens.
        delegate?.createWindow()?.let {
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = it.webView
            resultMsg.sendToTarget()
            return true
        }

        return false
    }

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
        ToyLog.dd("onShowCustomView: $view, $callback")
        // A second request while one view is showing is declined by telling its callback that the
        // view is already hidden.
        if (customView != null) {
            callback?.onCustomViewHidden()
        } else {
            customView = view
            customViewCallback = callback
            delegate?.onShowCustomView(view, callback)
        }
    }

    override fun onHideCustomView() {
        ToyLog.dd("onHideCustomView")
        // The fields are cleared before the delegate runs, so a later onShowCustomView is accepted
        // even if the delegate throws; the finally block still notifies the callback.
        customView?.let {
            val callback = customViewCallback
            customView = null
            customViewCallback = null
            try {
                delegate?.onHideCustomView(it, callback)
            } catch (e: Exception) {
                ToyLog.e("Fail to hide custom view. $e")
            } finally {
                callback?.onCustomViewHidden()
            }
        }
    }

    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        ToyLog.dd("jsAlert view:$view, url:$url, message:$message")

        // Returns true in every case. When no dialog is shown the JsResult is confirmed at once;
        // otherwise it is completed by the dialog's button or by cancelling it.
        weakActivity.get()?.let { width ->
            val activity = if (NXActivityUtil.isRunningActivity(width)) width else null
            activity?.let { it ->
                delegate.let {
                    // A delegate that is a container checker and reports its container dismissed
                    // gets no popup; the alert is confirmed silently. A null delegate fails the
                    // is-check and falls through.
                    if (it is NUIWebChromeClientContainerChecker && it.didDismiss()) {
                        ToyLog.d("jsAlert popup ignored. url:$url, message:$message")
                        result.confirm()
                        return true
                    }
                }

                val alertDialog = NUIAlertDialog(it)
                alertDialog.setMessage(message)
                alertDialog.setPositiveButton(
                    it.applicationContext.let {
                        NUILocaleManager.localizedContext(it).getString(R.string.confirm)
                    }, object : NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            result.confirm()
                        }
                    }
                )
                // Cancelling also confirms, so the page's alert() call returns whichever way the
                // dialog closes.
                alertDialog.setOnCancelListener {
                    result.confirm()
                }
                alertDialog.create()
                alertDialog.show()

                alertDialogList.add(alertDialog)
                return true
            }
        }

        // Reached when the activity is gone or not running.
        result.confirm()
        return true
    }

    /**
     * Dismisses every tracked alert and confirm dialog, then empties the list.
     */
    fun closeAllAlertDialogs() {
        alertDialogList.forEach {
            it.dismiss()
        }

        alertDialogList.clear()
    }

    /**
     * Works like onJsAlert but with no container check: yes confirms (confirm() returns true in
     * the page), while no or cancelling cancels (false).
     */
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        weakActivity.get()?.let { width ->
            val activity = if (NXActivityUtil.isRunningActivity(width)) width else null
            activity?.let { it ->
                val alertdialog = NUIAlertDialog(it)
                alertdialog.setMessage(message)
                alertdialog.setPositiveButton(it.applicationContext.let {
                    NUILocaleManager.localizedContext(it).getString(R.string.yes)
                }, object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        result.confirm()
                    }
                })
                alertdialog.setNegativeButton(it.applicationContext.let {
                    NUILocaleManager.localizedContext(it).getString(R.string.no)
                }, object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        result.cancel()
                    }
                })
                alertdialog.setOnCancelListener {
                    result.cancel()
                }
                alertdialog.create()
                alertdialog.show()

                alertDialogList.add(alertdialog)
                return true
            }
        }

        // Without a running activity the page's confirm() gets false.
        result.cancel()
        return true
    }

    override fun onShowFileChooser(
        webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams
    ): Boolean {
        weakActivity.get()?.let { width ->
            val activity = if (NXActivityUtil.isRunningActivity(width)) width else null
            activity?.let { it ->
                showFileChooser(it, fileChooserParams.acceptTypes.joinToString(" "), object : NUIFileChooserListener {
                    override fun onReceiveResult(result: String?) {
                        var uri: Array<Uri>? = null
                        result?.let {
                            // A null or empty result passes null to filePathCallback, meaning
                            // nothing was chosen; otherwise a one-element array with the parsed
                            // Uri is passed.
                            if (it.isNotEmpty()) {
                                uri = arrayOf(Uri.parse(result))
                            }
                        }

                        filePathCallback.onReceiveValue(uri)
                    }
                })

                return true
            }
        }

        // False when no running activity is available; filePathCallback is then never called from
        // here.
        return false
    }

    /**
     * fileChooserPermissionTitle is read at call time, so it must be set before the page opens a
     * chooser.
     */
    private fun showFileChooser(activity: Activity, acceptType: String, fileChooserListener: NUIFileChooserListener) {
        NUIFileChooser.show(activity, fileChooserPermissionTitle, acceptType, fileChooserListener)
    }
}
