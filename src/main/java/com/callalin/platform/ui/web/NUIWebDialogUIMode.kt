/*
 * Lists the three UI modes a web dialog can take.
 */
package com.callalin.platform.ui.web

enum class NUIWebDialogUIMode {
    DEFAULT,
    FLOATING,
    BOTTOM_TOOL_BAR
}
