package com.callalin.platform.ui.web.interfaces

/**
 * The file the user chose for a page: a content or file Uri as a string, or null when none.
 */
fun interface NUIFileChooserListener {
    fun onReceiveResult(result: String?)
}
