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
    /**
     * Not a data class: each LOAD is a new value, so the state flow never drops a load of the
     * request object it already holds, whose url may have changed.
     */
    class LOAD(val request: NUIWebURLRequest) : NUIInAppWebScreenAction
    data object CLOSE : NUIInAppWebScreenAction
}
