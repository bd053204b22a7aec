/*
 * Shows the play-now account-menu screen, whose only handled button moves the dialog to
 * NUIAccountMenuChangeState. createView must run before onConfigurationChanged or
 * setCloseButtonClickListener, because both forward to the lateinit view.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.content.Context
import android.view.View
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView

internal class NUIAccountMenuPlayNowState : NUIAccountMenuState {
    private lateinit var playNowView: NUIAccountMenuPlayNowView
    override fun createView(dialog: NUIAccountMenuDialog): View {
        playNowView = dialog.supportLayoutInflater.inflate(
            R.layout.nui_account_menu_play_now, null
        ) as NUIAccountMenuPlayNowView
        // If findViewById finds no back button, the ?. skips the change instead of throwing.
        // INVISIBLE hides the button but keeps its space.
        playNowView.findViewById<View>(R.id.backBtn)?.visibility = View.INVISIBLE
        // Clicks from any id other than the change-account button are ignored.
        playNowView.setOnClickListener {
            if (it.id == R.id.account_menu_playnow_change_account) {
                val nextState = NUIAccountMenuChangeState()
                dialog.changeState(nextState)
            }
        }
        return playNowView
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Passes the new configuration's context straight to the inflated view.
     */
    fun onConfigurationChanged(context: Context) {
        playNowView.onConfigurationChanged(context)
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        playNowView.setCloseButtonClickListener(listener)
    }
}
