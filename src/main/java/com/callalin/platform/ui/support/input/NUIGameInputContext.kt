package com.callalin.platform.ui.support.input

/** A game state (menu, driving...) and the groups active in it. */
interface NUIGameInputContext {
    val id: Long
    val label: String
    val activeGroupIds: List<Long>
}
