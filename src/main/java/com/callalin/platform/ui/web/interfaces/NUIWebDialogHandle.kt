/*
 * Lets callers dismiss a web dialog, set close listener, run JavaScript.
 */
package com.callalin.platform.ui.web.interfaces

internal interface NUIWebDialogHandle {
    fun dismiss()

    var closeListener: ((String, Int) -> Unit)?

    fun evaluateJavascript(script: String)
}
