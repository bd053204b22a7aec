package com.callalin.platform.ui.interfaces

/**
 * A screen that can show a progress overlay. NUIDialogBase swallows back while it is showing.
 */
interface NUIProgress {
    fun showProgress()
    fun hideProgress()
    fun isShowingProgress(): Boolean
}
