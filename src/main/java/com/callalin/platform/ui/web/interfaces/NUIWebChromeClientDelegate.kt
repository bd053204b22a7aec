package com.callalin.platform.ui.web.interfaces

import android.view.View
import android.webkit.WebChromeClient
import com.callalin.platform.ui.web.NUIWebView

/**
 * What NUIWebChromeClient hands to the screen that holds the web view: pop-up windows and the
 * full-screen (custom) view.
 */
interface NUIWebChromeClientDelegate {
    /** A new window for window.open; null when none can be made. */
    fun createWindow(): NUIWebView?

    fun closeWindow()

    fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback?)

    fun onHideCustomView(view: View, callback: WebChromeClient.CustomViewCallback?)
}
