/*
 * Theme modes read from the theme attribute; DAY_NIGHT defers to system or user.
 */
package com.callalin.platform.ui.util

internal enum class ColorMode {
    LIGHT,
    DARK,
    DAY_NIGHT,
}
