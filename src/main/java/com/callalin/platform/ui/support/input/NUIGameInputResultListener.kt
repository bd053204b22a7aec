package com.callalin.platform.ui.support.input

/** The outcome of an input-map call: an NXToyErrorCode value and its message. */
fun interface NUIGameInputResultListener {
    fun onResult(code: Int, message: String)
}
