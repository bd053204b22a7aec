/*
 * Immutable group of NPGameInputAction entries under an id and label, with no actions and
 * remapping on by default.
 */
package kr.co.callalin.npaccount.games.input

import com.callalin.platform.ui.support.input.NUIGameInputGroup

data class NPGameInputGroup(
    override val id: Long,
    override val label: String,
    override val actions: List<NPGameInputAction> = emptyList(),
    override val remap: Boolean = true,
) : NUIGameInputGroup
