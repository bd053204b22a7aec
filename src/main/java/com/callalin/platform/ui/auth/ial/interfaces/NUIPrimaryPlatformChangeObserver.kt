package com.callalin.platform.ui.auth.ial.interfaces

/**
 * Told the platform type the user picked as primary. A fun interface, so the wrappers made from the
 * same function reference are equal and removing one finds the observer that was added.
 */
fun interface NUIPrimaryPlatformChangeObserver {
    fun onChangePrimaryPlatform(primaryPlatformType: String)
}
