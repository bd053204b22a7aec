/*
 * Shows a settings dialog with a switch that turns the policy agreement on or off, passes each
 * change to the view model, and redraws from the UI states it emits. newInstance packs the
 * arguments, onCreate reads them back, and createView asks the view model for the current state.
 * States are collected only between onStart and onStop. A success shows an alert with the company
 * name and today's date, while a failure restores the switch and shows a toast or an alert.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiNexonOpenApiPolicyBinding
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class NUINexonOpenApiPolicyDialog : NUIDialogBase() {
    /**
     * Holds the view binding from createView until onDestroyView; binding throws outside that
     * window, so UI handlers must only run while the view exists.
     */
    private var _binding: NuiNexonOpenApiPolicyBinding? = null
    private val binding
        get() = _binding!!
    private val viewModel = NUINexonOpenApiPolicyViewModel()
    /**
     * Started in onStart and cancelled in onStop, so states emitted while the dialog is stopped
     * are not drawn.
     */
    private var uiStateJob: Job? = null
    /**
     * Set by the caller after creation; while it is null, taps still flip the switch but send no
     * request.
     */
    internal var policyManagerDelegate: PolicyManagerDelegate? = null
    private var title = ""
    private var label = ""
    /**
     * Stays UNKNOWN until onCreate decodes the argument.
     */
    private var authEnv = NXPAuthenticationEnvironment.UNKNOWN

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Starts loading the current agreement before the layout is inflated; the result reaches
        // the UI through the state flow collected in onStart.
        viewModel.initPolicyState(context)
        _binding = NuiNexonOpenApiPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(KEY_TITLE) ?: ""
        label = arguments?.getString(KEY_LABEL) ?: ""
        // getInt returns 0 for a missing key, so a missing value resolves to the entry whose value
        // is 0, or to UNKNOWN if no entry has that value; the outer fallback covers null
        // arguments.
        authEnv = arguments?.getInt(KEY_AUTH_ENV)?.let { rawValue ->
            NXPAuthenticationEnvironment.entries.find { it.value == rawValue }
                ?: NXPAuthenticationEnvironment.UNKNOWN
        } ?: NXPAuthenticationEnvironment.UNKNOWN
    }

    override fun onDestroy() {
        super.onDestroy()
        // View model work is released only when the dialog itself is destroyed, not when only its
        // view is torn down.
        viewModel.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        uiStateJob =
            CoroutineScope(Dispatchers.Main.immediate).launch {
                // collectLatest cancels an unfinished handler when a newer state arrives, so only
                // the latest state is fully applied.
                viewModel.getUiState().collectLatest { uiState ->
                    when (uiState) {
                        is NUINexonOpenApiUiState.Initial -> onInitial(uiState)
                        NUINexonOpenApiUiState.Loading -> onLoading()
                        is NUINexonOpenApiUiState.ToastError -> onToastError(uiState)
                        is NUINexonOpenApiUiState.AlertDialogError -> onAlertDialogError(uiState)
                        is NUINexonOpenApiUiState.Update -> onUpdate(uiState)
                    }
                }
            }
    }

    override fun onStop() {
        super.onStop()
        uiStateJob?.cancel()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.topAppBar.setCommonTitleBarInfo(
            NUICommonTitleBarInfo(
                title,
                4,
                clickListener = object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        dismiss()
                    }
                },
            ),
        )
        binding.topAppBar.title.setText(title)
        binding.label.setText(label)
        // The switch has already toggled when the click fires, so checked means the user just
        // turned it on and an enable request is sent.
        binding.agreeSwitch.setOnClickListener {
            policyManagerDelegate?.let { delegate ->
                if (binding.agreeSwitch.isChecked) {
                    viewModel.enablePolicy(
                        activity,
                        delegate,
                    )
                } else {
                    viewModel.disablePolicy(
                        activity,
                        delegate,
                    )
                }
            }
        }
    }

    /**
     * Handles a confirmed change: hides the spinner, shows the box, syncs the switch and opens an
     * alert that describes the new state.
     */
    private fun onUpdate(uiState: NUINexonOpenApiUiState.Update) {
        binding.progressBar.visibility = View.GONE
        binding.box.visibility = View.VISIBLE
        binding.agreeSwitch.isChecked = uiState.agreement.state
        val dialog =
            NUIAlertDialog(activity).apply {
                // The message resource is chosen by the new state and then filled with the company
                // name and today's date.
                if (uiState.agreement.state) {
                    val localizedContext = NUILocaleManager.localizedContext(this.context)
                    val messageOn = localizedContext.getString(R.string.npres_nexon_open_api_on)
                    setMessage(withCompanyAndDate(messageOn))
                } else {
                    val localizedContext = NUILocaleManager.localizedContext(this.context)
                    val messageOff = localizedContext.getString(R.string.npres_nexon_open_api_off)
                    setMessage(withCompanyAndDate(messageOff))
                }
                setPositiveButton(
                    NUILocaleManager
                        .localizedContext(this@NUINexonOpenApiPolicyDialog.activity.applicationContext)
                        .getString(R.string.confirm),
                    null,
                )
            }
        dialog.show()
    }

    private fun onInitial(uiState: NUINexonOpenApiUiState.Initial) {
        binding.progressBar.visibility = View.GONE
        binding.box.visibility = View.VISIBLE
        binding.agreeSwitch.isChecked = uiState.agreement.state
    }

    private fun onLoading() {
        // Only the spinner changes, and the box keeps its current visibility.
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun onAlertDialogError(uiState: NUINexonOpenApiUiState.AlertDialogError) {
        binding.progressBar.visibility = View.GONE
        // Rolls the switch back to the state it had before the failed request.
        binding.agreeSwitch.isChecked = uiState.origin.state
        val dialog =
            NUIAlertDialog(activity).apply {
                setMessage(uiState.message)
                setPositiveButton(
                    NUILocaleManager
                        .localizedContext(this@NUINexonOpenApiPolicyDialog.activity.applicationContext)
                        .getString(R.string.confirm),
                    null,
                )
            }
        dialog.show()
    }

    private fun withCompanyAndDate(message: String): String {
        val companyName =
            when (authEnv) {
                NXPAuthenticationEnvironment.GAMANIA -> "Gamania"
                else -> {
                    val defaultCompanyName =
                        NUILocaleManager
                            .localizedContext(applicationContext)
                            .getString(R.string.npres_default_company_name)
                    NXPApplicationConfigManager.getInstance().getCompanyName(defaultCompanyName)
                }
            }
        // The pattern gives a four-digit year and a two-digit month and day, separated by dots.
        val date = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        // The company name is passed before the date, so the message placeholders must expect them
        // in that order.
        return NXStringUtil.formatString(message, companyName, date)
    }

    private fun onToastError(uiState: NUINexonOpenApiUiState.ToastError) {
        binding.progressBar.visibility = View.GONE
        // Same rollback as the alert path, but the message is shown as a toast.
        binding.agreeSwitch.isChecked = uiState.origin.state
        NUIToastUtil.show(activity, uiState.message)
    }

    companion object {
        internal fun newInstance(
            activity: Activity,
            title: String,
            label: String,
            authEnv: NXPAuthenticationEnvironment,
        ) = NUINexonOpenApiPolicyDialog().apply {
            // The theme is stored together with the title, the label and the environment's int
            // value; onCreate turns that value back into an enum entry.
            arguments =
                bundleOf(
                    "android:theme" to getToyDefaultTheme(activity),
                    KEY_TITLE to title,
                    KEY_LABEL to label,
                    KEY_AUTH_ENV to authEnv.value,
                )
        }

        /**
         * Argument keys shared by newInstance and onCreate.
         */
        const val KEY_TITLE = "title"
        const val KEY_LABEL = "label"
        const val KEY_AUTH_ENV = "auth_env"
    }
}
