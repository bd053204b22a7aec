package kr.co.callalin.npaccount.games.input

import com.callalin.platform.ui.support.input.NUIGameInputMap
import com.callalin.platform.ui.support.input.NUIInputMouseSettingsModel

/**
 * The input map the game sends (JSON), shaped as the platform's input map model.
 */
data class NPGameInputMap(
    override val version: String = "1.0.0",
    override val inputMapId: Long = 0L,
    override val mouseSettings: NUIInputMouseSettingsModel? = null,
    override val reservedControls: List<NPGameInputControls> = emptyList(),
    override val groups: List<NPGameInputGroup> = emptyList(),
    override val contexts: List<NPGameInputContext> = emptyList(),
    override val remap: Boolean = true,
) : NUIGameInputMap
