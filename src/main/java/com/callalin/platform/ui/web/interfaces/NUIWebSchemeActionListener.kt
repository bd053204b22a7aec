package com.callalin.platform.ui.web.interfaces

/**
 * Runs when the web view is asked to load a URL of a registered scheme; schemeData is the URL's
 * query (the part after '?'), or "".
 */
fun interface NUIWebSchemeActionListener {
    fun actionPerformed(scheme: String, schemeData: String)
}
