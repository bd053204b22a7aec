package com.callalin.platform.ui.support.input

/** A group of input actions shown together. */
interface NUIGameInputGroup {
    val id: Long
    val label: String
    val actions: List<NUIGameInputAction>
    val remap: Boolean
}
