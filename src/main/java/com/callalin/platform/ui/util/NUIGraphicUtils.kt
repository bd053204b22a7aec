/*
 * Converts density-independent units to pixels by scaling with display density and truncating, so
 * 10 dip at density 1.5 gives 15.
 */
@file:JvmName("NUIGraphicUtils")

package com.callalin.platform.ui.util

import android.content.Context

fun dipToPixel(con: Context, dip: Double): Int {
    return (dip * con.resources.displayMetrics.density).toInt()
}
