/*
 * Immutable set of keycodes and mouse actions, both empty unless given.
 */
package kr.co.callalin.npaccount.games.input

import com.callalin.platform.ui.support.input.NUIGameInputControls

data class NPGameInputControls(
    override val keycodes: List<Int> = emptyList(),
    override val mouseActions: List<Int> = emptyList(),
) : NUIGameInputControls
