package com.callalin.core_ktx.core.extensions

import android.content.res.Resources

/**
 * Converts a Float Value to corresponding PX Value
 */

public fun Float.dpToPx(): Float {
    val r = Resources.getSystem()
    // 160 dpi is the baseline density, so 10f at 480 dpi gives 30f.
    return this * (r.displayMetrics.densityDpi / 160f)
}
