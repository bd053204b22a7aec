/*
 * Shows an account menu dialog whose content comes from an interchangeable state object.
 * `newInstance` picks the first state from the session's login type and the authentication
 * environment, stores the options in the arguments bundle, and attaches the state, delegate and
 * listener. `activityCreated` and `changeState` ask the current state for a view, attach one
 * shared progress bar to it, and wire the close button. The listener receives at most one result;
 * if none was sent before teardown, a USER_CANCEL result is delivered.
 */
package com.callalin.platform.ui.auth.accountmenu

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuChangeState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuGamaniaState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuInitialState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuPlayNowState
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Assigned in `newInstance` and replaced by `changeState`; being lateinit, any read before
     * `newInstance` assigns it throws.
     */
    private lateinit var accountMenuState: NUIAccountMenuState
    /**
     * Set to null as soon as a result is dispatched, so later results or teardown deliver nothing.
     */
    private var listener: NUILegacyListener? = null
    /**
     * Kept so `changeState` can detach the progress bar from the outgoing view.
     */
    private var currentView: View? = null
    internal lateinit var loginViewDelegate: NUILoginViewDelegate

    /**
     * Sends nothing if a result was already delivered; otherwise it reports a user cancel with the
     * localized cancel text and the ShowAccountMenu tag.
     */
    override fun dispatchResultOnTeardown() {
        if (listener == null) return
        val context = NUILocaleManager.localizedContext(applicationContext)
        dispatchResult(
            NXToyResult(
                NXToyErrorCode.USER_CANCEL.code,
                context.getString(R.string.npres_cancel),
                "",
                NXToyRequestTag.ShowAccountMenu.value
            )
        )
    }

    private fun dispatchResult(result: NXToyResult) {
        // The listener is cleared before `onResult` runs, so a re-entrant dispatch, such as
        // teardown triggered from inside `onResult`, finds null and cannot report twice.
        val pendingListener = listener
        listener = null
        pendingListener?.onResult(result)
    }

    /**
     * Only the `closeBtn` id dismisses; clicks from any other view id are ignored.
     */
    private val onCloseButton = fun(view: View) {
        when (view.getId()) {
            R.id.closeBtn -> {
                dismissDialog()
            }
            else -> {}
        }
    }

    /**
     * Each read builds a new wrapper, but all wrappers route to `dispatchResult` and share its
     * single-use listener.
     */
    val toyResultListener: NUILegacyListener
        get() = NUILegacyListener(::dispatchResult)

    /**
     * A single lazily built instance is moved between state views and starts hidden; it is built
     * from `activity`, so first access must come after the dialog is attached.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            visibility = View.GONE
        }
    }

    /**
     * The `value` strings are what the arguments bundle stores under `KEY_INITIAL_STATE`.
     */
    enum class AccountMenuInitialState(val value: String) {
        GENERAL_STATE("general"),
        PLAYNOW_STATE("playnow"),
        GAMANIA_STATE("gamania");

        companion object {
            // Unknown or missing values fall back to GENERAL_STATE
            fun fromString(value: String?): AccountMenuInitialState {
                return when (value) {
                    PLAYNOW_STATE.value -> PLAYNOW_STATE
                    GAMANIA_STATE.value -> GAMANIA_STATE
                    else -> GENERAL_STATE
                }
            }
        }
    }

    override fun activityCreated() {
        // The progress bar is added only if the state's view is a ViewGroup; otherwise that view
        // has no progress overlay.
        accountMenuState.createView(this).let {
            (it as? ViewGroup)?.addView(progressView)
            currentView = it
            setDialogContentView(it)
            accountMenuState.setCloseButtonClickListener(onCloseButton)
        }

    }

    // override 아님 !
    fun changeState(state: NUIAccountMenuState) {
        // The old state is held so its view can be torn down after the new one is installed.
        val oldState = accountMenuState
        accountMenuState = state
        state.createView(this).let {
            // A View can have only one parent, so the bar must leave the old view first; otherwise
            // `addView` throws IllegalStateException.
            currentView?.let { view -> (view as? ViewGroup)?.removeView(progressView) }
            (it as? ViewGroup)?.addView(progressView)
            currentView = it
            setDialogContentView(it)
            accountMenuState.setCloseButtonClickListener(onCloseButton)

            // Of the states, only the Gamania state gets `onDestroyView` here.
            if (oldState is NUIAccountMenuGamaniaState) {
                oldState.onDestroyView()
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?) = view

    fun dismissDialog() {
        dismiss()
    }

    override fun onBackPressed() {
        // The state receives this dialog, so back handling can differ per state.
        accountMenuState.onBackPressed(this)
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the change and PlayNow states are told about configuration changes; the other
        // states ignore them.
        if (accountMenuState is NUIAccountMenuChangeState) {
            (accountMenuState as NUIAccountMenuChangeState).onConfigurationChanged(activity)
        }
        if (accountMenuState is NUIAccountMenuPlayNowState) {
            (accountMenuState as NUIAccountMenuPlayNowState).onConfigurationChanged(activity)
        }

    }

    companion object {
        const val KEY_MEMBERSHIP = "membershipList"
        const val KEY_USE_NEXON_CI = "useNexonCI"
        const val KEY_INITIAL_STATE = "initialState"
        const val KEY_FORMER_LOGIN_TYPE = "loginType"

        const val TAG = "NUIAccountMenuDialog"
        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            formerLoginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener,
        ): NUIAccountMenuDialog {
            // PlayNow sessions win over the environment check: a PlayNow session yields
            // PLAYNOW_STATE even under GAMANIA, and a non-PlayNow session yields GAMANIA_STATE
            // only in that environment, else GENERAL_STATE.
            val nuiAccountMenuState = when(NXToySessionManager.getInstance().session.type) {
                NXToyLoginType.LoginTypePlayNow.value ->
                    AccountMenuInitialState.PLAYNOW_STATE
                else ->
                    if (NXPService.getAuthenticationEnvironment() == NXPAuthenticationEnvironment.GAMANIA) {
                        AccountMenuInitialState.GAMANIA_STATE
                    }
                    else {
                        AccountMenuInitialState.GENERAL_STATE
                    }
            }

            // `putIntegerArrayList` needs an ArrayList, so the incoming List is copied into one.
            val membershipList = arrayListOf<Int>().apply {
                addAll(useMembershipList)
            }

            val bundle = Bundle().apply {
                putInt("android:theme", getToyDefaultTheme(activity))
                putIntegerArrayList(KEY_MEMBERSHIP, membershipList)
                putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                putString(KEY_INITIAL_STATE, nuiAccountMenuState.value)
                putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)
            }

            val dialog = NUIAccountMenuDialog().apply {
                arguments = bundle
                // Built from the same enum value written to the bundle, so the stored key and the
                // live state agree.
                accountMenuState = when(nuiAccountMenuState) {
                    AccountMenuInitialState.PLAYNOW_STATE -> NUIAccountMenuPlayNowState()
                    AccountMenuInitialState.GENERAL_STATE -> NUIAccountMenuInitialState()
                    AccountMenuInitialState.GAMANIA_STATE -> NUIAccountMenuGamaniaState()
                }
                // The delegate and listener are set on the instance and are not part of the
                // arguments bundle.
                this.loginViewDelegate = loginViewDelegate
                listener = resultListener
            }

            return dialog
        }
    }

    override fun showProgress() {
        // The qualified super selects the NUIProgressView implementation for all three progress
        // calls.
        super<NUIProgressView>.showProgress()
    }
    override fun hideProgress() {
        super<NUIProgressView>.hideProgress()
    }
    override fun isShowingProgress(): Boolean {
        return super<NUIProgressView>.isShowingProgress()
    }
}
