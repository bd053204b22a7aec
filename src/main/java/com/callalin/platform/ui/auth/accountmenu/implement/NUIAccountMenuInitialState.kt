/*
 * Shows the first account-menu screen. createView inflates it through data binding, displays the
 * session's login type, and routes two buttons: one moves the dialog to NUIAccountMenuChangeState
 * and the other signs out. Signing out reports a Success result tagged Logout to the dialog's
 * listener and then dismisses the dialog.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.view.View
import androidx.databinding.DataBindingUtil
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBinding
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener

internal class NUIAccountMenuInitialState : NUIAccountMenuState {
    private lateinit var binding: NuiAccountMenuInitialBinding
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private var listener: NUILegacyListener? = null

    /**
     * The report and the dismissal happen inside the callback handed to NUIAuth.internalSignOut,
     * so nothing is reported until that callback runs. A null listener skips the report but still
     * dismisses the dialog.
     */
    private fun signOut() {
        NUIAuth.internalSignOut {
            listener?.onResult(
                NXToyResult(
                    AuthErrorCode.Success.value,
                    "",
                    "",
                    NXToyRequestTag.Logout.value
                )
            )
            accountMenuDialog.dismiss()
        }
    }

    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        listener = dialog.toyResultListener

        // The root is inflated with no parent and is returned unattached. The !! throws if the
        // binding comes back null.
        binding = DataBindingUtil
            .inflate<NuiAccountMenuInitialBinding>(
                dialog.supportLayoutInflater, R.layout.nui_account_menu_initial,
                null, false
            )!!
        // INVISIBLE hides the back button but keeps its layout space.
        binding.accountMenuTopContainer.backBtn.visibility = View.INVISIBLE

        (binding.root as NUIAccountMenuInitialView).also { view ->
            view.setLoginType(NXToySessionManager.getInstance().session.type)
            // Clicks are matched by view id; any other id does nothing.
            view.setOnClickListener {
                if (it.id == R.id.account_menu_etc_link_account_btn) {
                    val nextState = NUIAccountMenuChangeState()
                    dialog.changeState(nextState)
                } else if (it.id == R.id.account_menu_sign_out_btn) {
                    signOut()
                }
            }
        }

        return binding.root
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * This casts the binding root again and needs createView to have run first, because binding is
     * lateinit.
     */
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        (binding.root as NUIAccountMenuInitialView).setCloseButtonClickListener(listener)
    }
}
