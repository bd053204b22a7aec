/*
 * Hosts the in-app account fragment in a navigation dialog and turns its outcome into at most one
 * call on the caller's Callback. Each NUIFragment it navigates to gets the shared
 * fragmentCallback. That callback converts a success into a ToyLoginResult or passes the error on,
 * then dismisses the dialog. Closing the dialog or tearing it down reports a user-cancel failure
 * instead. consumeCallback clears callback before invoking it, so the first path to report wins
 * and later paths do nothing.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.dialog

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.toToyLoginResult
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.presentation.fragment.NUIInAppAccountFragment
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

class NUIInAppAccountDialog : NUINavigationDialogBase(){
    /**
     * A caller receives either onComplete or onFailure, and at most one of them per dialog.
     */
    interface Callback {
        fun onComplete(loginResult: ToyLoginResult)
        fun onFailure(error: NUIError)
    }

    companion object {
        const val TAG = "NUIInAppAccountDialog"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            loginViewDelegate: NUILoginViewDelegate,
        ): NUIInAppAccountDialog {
            val dialog = NUIInAppAccountDialog()
            val bundle = Bundle()
            bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            dialog.arguments = bundle
            // The delegate is kept as a field on the instance rather than in the arguments bundle.
            dialog.loginViewDelegate = loginViewDelegate
            return dialog
        }
    }

    var callback: Callback? = null
    /**
     * Because the setter is private, this can only be set through newInstance.
     */
    var loginViewDelegate: NUILoginViewDelegate? = null
        private set

    /**
     * Clearing the field before invoking means any later dispatch, such as a cancel triggered
     * while dismissing, finds null and returns.
     */
    private fun consumeCallback(action: (Callback) -> Unit) {
        val holder = callback ?: return
        callback = null
        action.invoke(holder)
    }

    private fun dispatchFailure(error: NUIError) {
        consumeCallback { it.onFailure(error) }
    }

    private fun dispatchSuccess(loginResult: ToyLoginResult) {
        consumeCallback { it.onComplete(loginResult) }
    }

    private val fragmentCallback = object : NUIFragmentCallback {
        override fun onFailure(error: NUIError) {
            dispatchFailure(error)
            dismiss()
        }
        override fun onSuccess(result: Any) {
            // A result that is not an NXToySession still counts as success but yields a default
            // ToyLoginResult.
            val loginResult = if (result is NXToySession) {
                result.toToyLoginResult()
            } else {
                ToyLoginResult()
            }
            // Dispatching happens before dismiss, so if dismissing leads to willCloseDialog,
            // callback is already null and no cancel is reported.
            dispatchSuccess(loginResult)
            dismiss()
        }
    }

    override fun onCreateRootFragment(bundle: Bundle?): NUIFragment {
        return NUIInAppAccountFragment.newInstance()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return super.createView(inflater, container).apply {
            // Autosizes the title text between 8sp and 18sp in 1sp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                findViewById<TextView>(R.id.title),
                8, // min
                18, // max
                1, // stepSize
                TypedValue.COMPLEX_UNIT_SP
            )
        }
    }

    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        // The callback is attached before super.navigate so the fragment has it once it is shown.
        if (fragment is NUIFragment) {
            fragment.setFragmentCallback(fragmentCallback)
        }
        super.navigate(fragment, addToBackStack)
    }

    override fun willCloseDialog(source: CloseEventSource, fragment: Fragment?) {
        // Logs and reports a cancel only while no result has been delivered yet.
        if(callback != null) {
            ToyLog.dd("inAppAccountDialog:cancelled")
            dispatchFailure(InAppAccountError.inAppAccountUserCanceled())
        }
    }

    override fun dispatchResultOnTeardown() {
        // Reports a cancel on teardown. This does nothing if a result was already dispatched.
        dispatchFailure(InAppAccountError.inAppAccountUserCanceled())
    }
}
