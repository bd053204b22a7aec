/*
 * Builds the account-menu screen for Gamania sessions and turns its events into dialog actions.
 * createView inflates the view, wires its buttons, and subscribes one callback to the model's
 * isLoading and loginResult fields. Loading changes show or hide the dialog's progress indicator.
 * A non-null login result goes to dispatchResult, which notifies the listener and closes the
 * dialog. createView must run before any other member, because the view and the dialog are
 * lateinit, and onDestroyView removes the subscriptions it added.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.util.NUIAccountMenuDialogModel
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuGamaniaState : NUIAccountMenuState {

    private lateinit var gamaniaView: NUIAccountMenuGamaniaView
    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private var listener: NUILegacyListener? = null
    /**
     * This state owns the model; its two observable fields drive propertyChangeObserver, and
     * requestSignIn starts the Beanfun login.
     */
    private val dialogModel: NUIAccountMenuDialogModel = NUIAccountMenuDialogModel()

    /**
     * One callback serves both fields and tells them apart by comparing sender; if loginResult
     * changes to null, nothing is dispatched.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (sender == dialogModel.isLoading) {
                if ((sender as ObservableBoolean).get()) {
                    accountMenuDialog.showProgress()
                } else {
                    accountMenuDialog.hideProgress()
                }
            } else if (sender == dialogModel.loginResult) {
                (sender as ObservableField<ToyLoginResult>).get()?.run {
                    dispatchResult(this)
                }
            }
        }
    }

    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog

        // These subscriptions stay active until onDestroyView removes them.
        dialogModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.addOnPropertyChangedCallback(propertyChangeObserver)
        // The model gets the dialog's login delegate and this state gets the dialog's result
        // listener, so results reach whatever receiver the dialog was given.
        dialogModel.loginViewDelegate = accountMenuDialog.loginViewDelegate
        this.listener = accountMenuDialog.toyResultListener

        gamaniaView = dialog.supportLayoutInflater.inflate(
            R.layout.nui_account_menu_gamania, null
        ) as NUIAccountMenuGamaniaView

        // A single listener on the custom view handles both buttons by id. The Beanfun button
        // starts a sign-in through the model, and the change-account button moves the dialog to
        // NUIAccountMenuChangeState; clicks with any other id are ignored.
        gamaniaView.setOnClickListener {
            if (it.id == R.id.account_menu_link_beanfun_account_btn) {
                dialogModel.requestSignIn(accountMenuDialog.activity, NXToyLoginType.LoginTypeBeanfun)
            } else if (it.id == R.id.account_menu_change_account_btn) {
                val chageState = NUIAccountMenuChangeState()
                accountMenuDialog.changeState(chageState)
            }
        }

        // Maps the session type to the type shown. A guest session bound to Beanfun shows as
        // Beanfun, an unbound guest stays guest, and any other type passes through unchanged. For
        // example, a guest session with isBindBeanfun true yields LoginTypeBeanfun.value.
        val session = NXToySessionManager.getInstance().session
        var loginType = NXToyLoginType.LoginTypeGuest.value
        if (loginType == session.type && session.isBindBeanfun) {
            loginType = NXToyLoginType.LoginTypeBeanfun.value
        } else if (loginType == session.type) {
            loginType = NXToyLoginType.LoginTypeGuest.value
        } else {
            loginType = session.type
        }
        gamaniaView.setLoginType(loginType)
        gamaniaView.setIsBindBeanfunAccount(session.isBindBeanfun)

        return gamaniaView
    }

    /**
     * The dialog is dismissed even when no listener was set; a null listener only skips the
     * report.
     */
    fun dispatchResult(result: NXToyResult) {
        listener?.onResult(result)
        accountMenuDialog.dismiss()
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    /**
     * Detaches both callbacks added in createView. It throws if createView has not run, because
     * gamaniaView is lateinit.
     */
    fun onDestroyView() {
        dialogModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        gamaniaView.onDestroyView()
    }

    /**
     * This needs createView to have run first, because gamaniaView is lateinit.
     */
    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        gamaniaView.setCloseButtonClickListener(listener)
    }
}
