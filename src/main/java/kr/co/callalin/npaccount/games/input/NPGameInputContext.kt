/*
 * Immutable input context that pairs an id and label with the ids of its active groups.
 */
package kr.co.callalin.npaccount.games.input

import com.callalin.platform.ui.support.input.NUIGameInputContext

data class NPGameInputContext(
    override val id: Long,
    override val label: String,
    override val activeGroupIds: List<Long> = emptyList(),
) : NUIGameInputContext
