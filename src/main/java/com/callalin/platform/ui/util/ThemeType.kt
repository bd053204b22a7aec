/*
 * Plain value holder that bundles a ColorMode with two theme flags; equality compares all three.
 */
package com.callalin.platform.ui.util

internal data class ThemeType(
    val mode: ColorMode,
    val isSystemInDarkTheme: Boolean,
    val isTheme: Boolean,
)
