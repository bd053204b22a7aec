/*
 * Re-enables a button after a 600 ms suspension; cancelling first leaves it disabled.
 */
package com.callalin.platform.ui.push

import android.widget.CompoundButton
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

internal suspend fun enableAfterDelay(button: CompoundButton) {
    delay(600.milliseconds)
    button.isEnabled = true
}
