/*
 * Searches a FrameLayout's children from last to first and returns the topmost NUIWebView, or
 * null.
 */
package com.callalin.platform.ui.web

import android.widget.FrameLayout

internal fun FrameLayout.findLastWebView(): NUIWebView? {
    for (i in (childCount - 1) downTo 0) {
        getChildAt(i)?.let { if (it is NUIWebView) return it }
    }

    return null
}
