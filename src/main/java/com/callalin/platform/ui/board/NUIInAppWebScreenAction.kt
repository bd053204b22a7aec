package com.callalin.platform.ui.board

import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest

sealed interface NUIInAppWebScreenAction {
    /**
     * Starting value of screenActionFlow, held until the first setting, load or other action
     * replaces it.
     */
    data object IDLE : NUIInAppWebScreenAction
    data object REFRESH : NUIInAppWebScreenAction
    data class SETTING(val settings: NUIWebSettings) : NUIInAppWebScreenAction
    data object GO_BACK : NUIInAppWebScreenAction
    data class LOAD(val request: NUIWebURLRequest) : NUIInAppWebScreenAction
    data object CLOSE : NUIInAppWebScreenAction
}
