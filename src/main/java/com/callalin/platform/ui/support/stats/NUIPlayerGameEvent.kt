package com.callalin.platform.ui.support.stats

import android.os.Bundle

/**
 * A player game event the game records through Play Games: its name and properties.
 */
interface NUIPlayerGameEvent {
    val eventName: String
    val eventProperties: Bundle?
}
