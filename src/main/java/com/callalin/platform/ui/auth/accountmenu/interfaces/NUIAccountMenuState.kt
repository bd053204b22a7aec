package com.callalin.platform.ui.auth.accountmenu.interfaces

import android.view.View
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog

/**
 * One state of the account menu dialog: it builds the view the dialog shows and handles back.
 */
interface NUIAccountMenuState {
    fun createView(dialog: NUIAccountMenuDialog): View

    fun onBackPressed(dialog: NUIAccountMenuDialog)

    fun setCloseButtonClickListener(listener: View.OnClickListener)
}
