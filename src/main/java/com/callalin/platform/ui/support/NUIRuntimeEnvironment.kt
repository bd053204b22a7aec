package com.callalin.platform.ui.support

/**
 * A marker interface representing the possible runtime environments for the Platform UI.
 */
interface NUIRuntimeEnvironment {
    /**
     * Each nested interface marks one runtime and declares no members of its own.
     */
    interface Android : NUIRuntimeEnvironment
    interface ChromeOS : NUIRuntimeEnvironment
    interface HPE : NUIRuntimeEnvironment
}
