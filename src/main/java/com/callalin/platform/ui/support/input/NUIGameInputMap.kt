package com.callalin.platform.ui.support.input

/**
 * An input map for Google Play Games on PC: the key and mouse controls of the game's actions,
 * grouped, with the contexts that switch groups on.
 */
interface NUIGameInputMap {
    val version: String
    val inputMapId: Long
    val mouseSettings: NUIGameMouseSettings?
    val reservedControls: List<NUIGameInputControls>
    val groups: List<NUIGameInputGroup>
    val contexts: List<NUIGameInputContext>
    val remap: Boolean
}
