/*
 * Formats with the US locale so digits and separators do not depend on the device locale.
 */
package com.callalin.datasdk.util

import java.util.Locale

internal object NXDStringUtil {
    @JvmStatic
    fun formatWithUSLocale(format: String, vararg args: Any?): String {
        return String.format(Locale.US, format, *args)
    }
}
