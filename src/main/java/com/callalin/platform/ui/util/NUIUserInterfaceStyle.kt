package com.callalin.platform.ui.util

/**
 * Enumeration representing user interface style options for theme configuration.
 */
enum class NUIUserInterfaceStyle {
    /**
     * Follows the system theme setting.
     * - On Android: Follows the dark mode setting of the device.
     */
    SYSTEM,

    /**
     * Uses light mode color scheme.
     */
    LIGHT,

    /**
     * Uses dark mode color scheme.
     */
    DARK;

    /**
     * Converts enum value to Int.
     *
     * @return Int representation of this style (0=SYSTEM, 1=LIGHT, 2=DARK)
     */
    fun toInt(): Int {
        // Must stay in step with valueOf below so that valueOf(style.toInt()) == style.
        return when (this) {
            SYSTEM -> 0
            LIGHT -> 1
            DARK -> 2
        }
    }

    companion object {
        /**
         * Converts Int to enum value.
         *
         * @param value Int value (0=SYSTEM, 1=LIGHT, 2=DARK)
         * @return Corresponding NUIUserInterfaceStyle enum value, LIGHT for unknown values
         */
        fun valueOf(value: Int): NUIUserInterfaceStyle {
            // Unknown values fall back to LIGHT, not SYSTEM. For example, valueOf(5) returns
            // LIGHT.
            return when (value) {
                0 -> SYSTEM
                1 -> LIGHT
                2 -> DARK
                else -> LIGHT
            }
        }
    }
}
