package com.callalin.platform.ui.web.interfaces

/**
 * Tells NUIWebChromeClient whether the screen holding the web view is already gone, so no JS
 * alert is shown over nothing.
 */
interface NUIWebChromeClientContainerChecker {
    fun didDismiss(): Boolean
}
