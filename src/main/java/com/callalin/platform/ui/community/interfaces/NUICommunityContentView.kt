package com.callalin.platform.ui.community.interfaces

/**
 * A tab content view that follows the community dialog's screen orientation.
 */
interface NUICommunityContentView {
    fun setScreenOrientation(orientation: Int)
}
