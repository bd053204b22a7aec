package com.callalin.platform.ui.web.interfaces

/**
 * A chrome client delegate that also tells NUIWebChromeClient whether the screen holding the web
 * view is already gone, so no JS alert is shown over nothing.
 */
interface NUIWebChromeClientContainerChecker : NUIWebChromeClientDelegate {
    fun didDismiss(): Boolean
}
