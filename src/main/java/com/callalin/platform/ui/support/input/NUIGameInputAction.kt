package com.callalin.platform.ui.support.input

/** One game action and the keys and mouse actions that trigger it. */
interface NUIGameInputAction {
    val id: Long
    val label: String
    val keycodes: List<Int>
    val mouseActions: List<Int>
    val remap: Boolean
}
