/*
 * Immutable input action with an id and label, its bound keycodes and mouse actions, and remapping
 * on by default.
 */
package kr.co.callalin.npaccount.games.input

import com.callalin.platform.ui.support.input.NUIGameInputAction

data class NPGameInputAction(
    override val id: Long,
    override val label: String,
    override val keycodes: List<Int> = emptyList(),
    override val mouseActions: List<Int> = emptyList(),
    override val remap: Boolean = true,
) : NUIGameInputAction
