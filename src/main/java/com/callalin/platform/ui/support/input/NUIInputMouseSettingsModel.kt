/*
 * Mouse settings value where both options default to off when omitted.
 */
package com.callalin.platform.ui.support.input

data class NUIInputMouseSettingsModel(
    override val allowMouseSensitivityAdjustment: Boolean = false,
    override val invertMouseMovement: Boolean = false
) : NUIGameMouseSettings
