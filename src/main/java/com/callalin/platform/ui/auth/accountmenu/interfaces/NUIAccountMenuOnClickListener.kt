package com.callalin.platform.ui.auth.accountmenu.interfaces

import android.view.View

/**
 * A screen of the account menu whose close button reports to the dialog.
 */
interface NUIAccountMenuOnClickListener {
    fun setCloseButtonClickListener(listener: View.OnClickListener)
}
