package com.callalin.platform.ui.support.input

/** Keys and mouse actions. */
interface NUIGameInputControls {
    val keycodes: List<Int>
    val mouseActions: List<Int>
}
