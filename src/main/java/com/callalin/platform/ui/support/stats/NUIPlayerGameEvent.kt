package com.callalin.platform.ui.support.stats

import android.os.Bundle

/** A player game event (Play Games stats) with its properties. */
interface NUIPlayerGameEvent {
    val eventName: String
    val eventProperties: Bundle?
}
