package com.callalin.platform.ui.listener

/**
 * Told the new text of a text view (NUICommonInputTextView) each time it changes.
 */
fun interface NUITextViewChangeListener {
    fun onTextViewChanged(text: CharSequence)
}
