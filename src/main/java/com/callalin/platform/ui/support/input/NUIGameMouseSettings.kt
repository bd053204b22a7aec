package com.callalin.platform.ui.support.input

/** How the mouse may be adjusted by the player. */
interface NUIGameMouseSettings {
    val allowMouseSensitivityAdjustment: Boolean
    val invertMouseMovement: Boolean
}
