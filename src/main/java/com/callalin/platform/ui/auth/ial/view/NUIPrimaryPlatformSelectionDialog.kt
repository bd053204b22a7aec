/*
 * Shows a dialog that asks the user to keep either the company account or another platform's
 * account as primary, then reports the chosen platform type or an error. newInstance packs the
 * token, both accounts' types and user ids, and the selection type into arguments, and lazy
 * properties read them back on first use. Tapping either layout selects it and enables confirm,
 * and confirm sends the chosen type and id with the token to the view model. The view model's
 * progress, error and primaryPlatformType observables drive the progress bar and the callbacks.
 * Either callback is followed by dismiss.
 */
package com.callalin.platform.ui.auth.ial.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.ial.viewmodel.NUIPrimaryPlatformViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiPrimaryPlatformSelectionViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import java.util.Locale

internal class NUIPrimaryPlatformSelectionDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Chooses which alert and selection text the dialog shows; value is the Int stored in the
     * arguments bundle, and fromInt maps it back.
     */
    enum class NUISelectionType(
        val value: Int
    ) {
        General(0x4BA),
        WithoutGuid(0x4BB),
        AccountChange(0x4BC);

        companion object {
            // Unknown values fall back to General
            @JvmStatic
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: General
        }
    }

    /**
     * Called with the platform type the view model reports, just before dismiss; if it is null the
     * result is dropped but the dialog still closes.
     */
    var successCallback: ((String) -> Unit)? = null
    /**
     * Called with the view model's error or with the user-cancel error, just before dismiss.
     */
    var failureCallback: ((NUIError) -> Unit)? = null

    private var binding: NuiPrimaryPlatformSelectionViewBinding? = null
    private val primaryPlatformViewModel = NUIPrimaryPlatformViewModel()

    /**
     * Built lazily as a full-size overlay that starts GONE; createView adds it to the root so
     * showProgress and hideProgress have a view to toggle. It reads activity, so it must not be
     * touched before the dialog is attached.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setVisibility(View.GONE)
        }
    }

    /**
     * Seeded from isLandscape on first access, then updated by onConfigurationChanged; the layout
     * receives it through setIsLandscape.
     */
    private val isLandScapeObservable: ObservableBoolean by lazy {
        ObservableBoolean(isLandscape)
    }

    /**
     * Read lazily so the arguments set by newInstance are in place; a missing key gives General.
     */
    private val selectionType by lazy {
        NUISelectionType.fromInt(arguments.getInt(KEY_SELECTION_TYPE, NUISelectionType.General.value)).also {
            ToyLog.dd("selectionType:$it")
        }
    }

    /**
     * Each string argument falls back to an empty string when its key is absent from the bundle.
     */
    private val ppToken by lazy {
        arguments.getString(KEY_PP_TOKEN, "")
    }

    private val primaryPlatformType by lazy {
        arguments.getString(KEY_PRIMARY_PLATFORM_TYPE, "")
    }

    private val primaryPlatformUserId by lazy {
        arguments.getString(KEY_PRIMARY_PLATFORM_USER_ID, "")
    }

    /**
     * These two values are sent instead of the primary-platform pair when the company layout is
     * selected.
     */
    private val nexonPlatformType by lazy {
        arguments.getString(KEY_NEXON_PLATFORM_TYPE, "")
    }

    private val nexonPlatformUserId by lazy {
        arguments.getString(KEY_NEXON_PLATFORM_USER_ID, "")
    }

    private val localizedContext: Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    /**
     * One callback serves all three view model observables and branches on which one changed. For
     * example, isInProgress set to true calls showProgress, and set to false calls hideProgress.
     */
    private val propertyChangeObserver = object: Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when(sender) {
                primaryPlatformViewModel.isInProgress -> {
                    if ((sender as ObservableBoolean).get()) {
                        showProgress()
                    } else {
                        hideProgress()
                    }
                }

                // Null values are skipped, so clearing error or primaryPlatformType reports
                // nothing.
                primaryPlatformViewModel.error -> {
                    (sender as ObservableField<*>).get()?.let {
                        dispatchFailureResult(it as NUIError)
                    }
                }

                primaryPlatformViewModel.primaryPlatformType -> {
                    (sender as ObservableField<*>).get()?.let {
                        dispatchSuccessResult(it as String)
                    }
                }
            }
        }
    }

    /**
     * The two layout branches keep the selection exclusive, with one selected and the other
     * cleared. Confirm is enabled here, after a layout is picked.
     */
    private val clickHandler = object: NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when(view.id) {
                R.id.nexonLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = true
                        it.nexonTextView.isSelected = true
                        it.steamConsolePlatformLayout.isSelected = false
                        it.steamConsolePlatformTextView.isSelected = false
                        it.confirmButton.isEnabled = true
                    }
                }
                R.id.steamConsolePlatformLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = false
                        it.nexonTextView.isSelected = false
                        it.steamConsolePlatformLayout.isSelected = true
                        it.steamConsolePlatformTextView.isSelected = true
                        it.confirmButton.isEnabled = true
                    }
                }
                // Cancel reports a UserCancel error, and dispatchFailureResult then dismisses the
                // dialog.
                R.id.cancelButton ->{
                    dispatchFailureResult(userCancelError)
                }
                R.id.confirmButton -> {
                    binding?.let {
                        // Only nexonLayout's state is checked, so any other state sends the
                        // primary-platform pair. Example: after tapping
                        // steamConsolePlatformLayout, isSelected is false, so primaryPlatformType
                        // and primaryPlatformUserId go to updatePrimaryPlatform.
                        when(it.nexonLayout.isSelected) {
                            true -> {
                                primaryPlatformViewModel.updatePrimaryPlatform(
                                    ppToken,
                                    nexonPlatformType,
                                    nexonPlatformUserId
                                )
                            }
                            else -> {
                                primaryPlatformViewModel.updatePrimaryPlatform(
                                    ppToken,
                                    primaryPlatformType,
                                    primaryPlatformUserId
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the bound landscape flag in step when the orientation changes without recreating the
     * dialog.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isLandScapeObservable.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_primary_platform_selection_view, container, false
        )

        // The progress bar is added as the last child, so it sits above the other content. It is
        // not added when the root is not a ViewGroup.
        binding?.root?.let {
            (it as? ViewGroup)?.addView(progressView)
        }

        // Throws if inflation left binding null.
        return binding?.root!!
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callbacks added here are removed in onDestroyView. This pairing keeps one
        // registration per created view.
        binding?.apply {
            primaryPlatformViewModel.apply {
                isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
                error.addOnPropertyChangedCallback(propertyChangeObserver)
                primaryPlatformType.addOnPropertyChangedCallback(propertyChangeObserver)
            }

            setIsLandscape(isLandScapeObservable)

            alertMessage.text = localizedAlertMessage()
            selectionMessage.text = localizedSelectionMessage()

            nexonLayout.setOnClickListener(clickHandler)
            steamConsolePlatformLayout.setOnClickListener(clickHandler)

            // The company name always comes from the EN_US resources, whatever the current locale
            // is.
            nexonTextView.text = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.EN_US)
                .getString(R.string.npres_default_company_name)

            // The name and icon of the second choice both come from the primaryPlatformType
            // argument.
            steamConsolePlatformTextView.text = getDisplayName(primaryPlatformType)
            steamConsoleIconImageView.setImageResource(getDisplayIconResourceID(primaryPlatformType))

            cancelButton.apply {
                text = localizedContext.getString(R.string.npres_cancel)
                setOnClickListener(clickHandler)
            }

            confirmButton.apply {
                text = localizedContext.getString(R.string.confirm)
                setOnClickListener(clickHandler)
            }
        }
    }

    /**
     * Detaches the shared callback so that later view model changes cannot show progress or
     * dispatch results after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        primaryPlatformViewModel.apply {
            isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            primaryPlatformType.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    /**
     * Calls the NUIProgressView implementation explicitly rather than the one from NUIDialogBase.
     */
    override fun showProgress() {
        super<NUIProgressView>.showProgress()
    }

    override fun hideProgress() {
        super<NUIProgressView>.hideProgress()
    }

    override fun isShowingProgress(): Boolean {
        return super<NUIProgressView>.isShowingProgress()
    }

    /**
     * Matching ignores case: "PSN" and "psn" both give "PlayStation™Network". Unknown types are
     * returned unchanged.
     */
    private fun getDisplayName(platformType: String): String {
        return when (platformType.lowercase(Locale.ROOT)) {
            "psn" -> "PlayStation\u2122Network"
            "steam" -> "STEAM"
            "xbox" -> "XBOX"
            "nintendo" -> "Nintendo"
            "epicgames" -> "EpicGames"
            else -> platformType
        }
    }

    /**
     * Unknown types are logged as an error and fall back to the Steam icon, so the image is never
     * left unset.
     */
    private fun getDisplayIconResourceID(platformType: String): Int {
        return when (platformType.lowercase(Locale.ROOT)) {
            "psn" -> R.drawable.ic_platform_ps
            "steam" -> R.drawable.ic_platform_steam
            "xbox" -> R.drawable.ic_platform_xbox
            "nintendo" -> R.drawable.ic_platform_switch
            "epicgames" -> R.drawable.ic_platform_epic
            else -> {
                ToyLog.e(Authentication.AUTHENTICATION, "PrimaryPlatformType is invalid.  type:${platformType}")
                R.drawable.ic_platform_steam
            }
        }
    }

    /**
     * Joins two localized strings with one space, and selectionType decides which pair is used;
     * General pairs the linking text with the conflict text.
     */
    private fun localizedAlertMessage(): String {
        return when (selectionType) {
            NUISelectionType.General -> {
                localizedContext.getString(R.string.npres_ial_account_linking_alert_message) + " " +
                localizedContext.getString(R.string.npres_ial_account_conflict_alert_message)
            }
            NUISelectionType.WithoutGuid -> {
                localizedContext.getString(R.string.npres_ial_account_linking_alert_message) + " " +
                localizedContext.getString(R.string.npres_ial_account_selection_message)
            }
            NUISelectionType.AccountChange -> {
                localizedContext.getString(R.string.npres_ial_account_resolving_alert_message) + " " +
                localizedContext.getString(R.string.npres_ial_account_change_alert_message)
            }
        }
    }

    /**
     * WithoutGuid and AccountChange put the platform's display name into the creation message; for
     * example, "steam" fills in "STEAM".
     */
    private fun localizedSelectionMessage(): String {
        return when (selectionType) {
            NUISelectionType.General -> {
                localizedContext.getString(R.string.npres_ial_account_selection_message)
            }
            NUISelectionType.WithoutGuid,
            NUISelectionType.AccountChange -> {
                String.format(
                        localizedContext.getString(R.string.npres_ial_account_creation_message),
                        getDisplayName(primaryPlatformType)
                )
            }
        }
    }

    /**
     * The callback runs before dismiss, so it sees the dialog still showing.
     */
    private fun dispatchSuccessResult(primaryPlatformType: String) {
        successCallback?.invoke(primaryPlatformType)
        dismiss()
    }

    private fun dispatchFailureResult(error: NUIError) {
        failureCallback?.invoke(error)
        dismiss()
    }

    /**
     * The getter builds a new error on each read, with a message in the localized context's
     * language.
     */
    private val userCancelError: NUIError
        get() = NUIError(
            AuthErrorCode.UserCancel.value,
            localizedContext.getString(R.string.npres_logincancel)
        )

    /**
     * These keys are shared by newInstance, which writes them, and the lazy properties, which read
     * them; renaming one side alone makes the reads fall back to their defaults.
     */
    companion object {
        const val TAG = "NUIPrimaryPlatformSelectionDialog"
        const val KEY_SELECTION_TYPE = "selectionType"
        const val KEY_PP_TOKEN = "ppToken"
        const val KEY_PRIMARY_PLATFORM_TYPE = "primaryPlatformType"
        const val KEY_PRIMARY_PLATFORM_USER_ID = "primaryPlatformUserId"
        const val KEY_NEXON_PLATFORM_TYPE = "nexonPlatformType"
        const val KEY_NEXON_PLATFORM_USER_ID = "nexonPlatformUserId"

        // Besides the dialog's data, the bundle stores the theme from getToyDefaultTheme under
        // "android:theme".
        @JvmStatic
        fun newInstance(
            activity: Activity,
            selectionType: NUISelectionType,
            ppToken: String,
            primaryPlatformType: String,
            primaryPlatformUserId: String,
            nexonPlatformType: String,
            nexonPlatformUserId: String
        ) = NUIPrimaryPlatformSelectionDialog().apply {
            arguments = Bundle().apply {
                putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                putInt(KEY_SELECTION_TYPE, selectionType.value)
                putString(KEY_PP_TOKEN, ppToken)
                putString(KEY_PRIMARY_PLATFORM_TYPE, primaryPlatformType)
                putString(KEY_PRIMARY_PLATFORM_USER_ID, primaryPlatformUserId)
                putString(KEY_NEXON_PLATFORM_TYPE, nexonPlatformType)
                putString(KEY_NEXON_PLATFORM_USER_ID, nexonPlatformUserId)
            }
        }
    }
}
