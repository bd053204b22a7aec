/*
 * Shows a consent popup described by a JSON string and reports the user's answer. newInstance puts
 * the theme and the JSON into the fragment arguments. onCreate parses the JSON into
 * userConsentResultSet, and activityCreated binds it to the layout to set the button labels and
 * visibility. A tap on either button sends the agreement through NUIOperate.setUserConsentState
 * with a progress overlay showing, then invokes the success or failure callback and dismisses.
 * Padding, maximum height and title margin depend on orientation and are applied again whenever
 * the configuration changes.
 */
package com.callalin.platform.ui.board

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiUserConsentViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("ValidFragment")
class NUIUserConsentDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIUserConsentDialog"
        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"
        /**
         * button_type value that selects the one-button layout; any other value keeps both
         * buttons.
         */
        private const val BUTTON_TYPE_SINGLE = "1"

        /**
         * The theme is resolved from the activity now, while the JSON is only stored here and
         * parsed later in onCreate, so it must describe a ResultSet.
         */
        fun newInstance(activity: Activity, consentPopupInfo: String): NUIUserConsentDialog {
            return NUIUserConsentDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
                }
            }
        }
    }

    /**
     * Receives the agreement status value and the agreed-at time from the server response; a
     * missing agreedAt arrives as an empty string.
     */
    var userConsentStateCallback: ((result: Int, agreedAt: String) -> Unit)? = null
    var failedCallback: ((errorResult: NUIError) -> Unit)? = null
    /**
     * Assigned in onCreate; because it is lateinit, reading it before that throws.
     */
    lateinit var userConsentResultSet: NXPGetConsentPopupResponse.ResultSet

    // The progress view is overlaid on the inflated content's root.
    private val binding by lazy {
        // Inflated with no parent, so createView can return the root directly; the first access
        // also creates progressView through its own lazy.
        NuiUserConsentViewBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            (root as ViewGroup).addView(progressView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "{}" when the argument is absent; if parsing yields null, the !! below
        // throws and the dialog fails in creation.
        val consentPopupInfo = arguments.getString(KEY_CONSENT_POPUP_INFO, "{}")
        userConsentResultSet = NXPJsonUtil.fromObject(consentPopupInfo, NXPGetConsentPopupResponse.ResultSet::class.java)!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setChangedOrientation(newConfig.orientation)
    }

    private fun setChangedOrientation(orientation: Int) {
        binding.scrollViewContents.run {
            // Portrait gets 30dp bottom padding and a 394dp maximum height; any other orientation
            // gets 20dp and 300dp, and the top padding stays 12dp in both.
            val padding = if (orientation == Configuration.ORIENTATION_PORTRAIT) 30f.dpToPx() else 20f.dpToPx()
            setPadding(0, 12f.dpToPx().toInt(), 0, padding.toInt())
            val maxHeight = if (orientation == Configuration.ORIENTATION_PORTRAIT) 394f.dpToPx() else 300f.dpToPx()
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintMaxHeight = maxHeight.toInt()
            }
        }
        binding.tvTitle.run {
            // The title sits 36dp from the top in portrait and 24dp otherwise.
            val topMargin = if (orientation == Configuration.ORIENTATION_PORTRAIT) 36f.dpToPx() else 24f.dpToPx()
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                this.topMargin = topMargin.toInt()
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    /**
     * For the single-button type, the negative button is hidden and the positive label comes from
     * single_button_name; otherwise it comes from confirm_button_name, with an empty label
     * whenever contents_info or the name is null.
     */
    override fun activityCreated() {
        binding.run {
            consentPopupResultSet = userConsentResultSet
            onClickListener = clickListener
            if (userConsentResultSet.button_type == BUTTON_TYPE_SINGLE) {
                btnNegative.visibility = View.GONE
                btnPositive.text = userConsentResultSet.contents_info?.single_button_name ?: ""
            } else {
                btnPositive.text = userConsentResultSet.contents_info?.confirm_button_name ?: ""
            }
        }
        // Applies the orientation layout once at setup, because onConfigurationChanged only runs
        // on later changes.
        setChangedOrientation(resources.configuration.orientation)
    }

    /**
     * Starts hidden and fills its parent, so once added to the binding root it covers the whole
     * dialog while shown.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    private val clickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Taps are ignored while the progress overlay is showing, so a request already under
            // way is not sent again.
            if (isShowingProgress()) {
                return
            }
            // Each tap creates its own main-thread scope, which is not tied to the dialog's
            // lifecycle.
            CoroutineScope(Dispatchers.Main).launch {
                // Any view other than btnPositive counts as disagreement.
                val agreementStatus = view.id == R.id.btnPositive
                showProgress()
                // A missing placement_code is sent as an empty string.
                val placementCode = userConsentResultSet.placement_code ?: ""
                val nuiUserConsentResult =
                    NUIOperate.setUserConsentState(placementCode, agreementStatus)
                // Progress is hidden before either outcome is handled, so it clears on both
                // success and failure.
                hideProgress()

                // On success the callback, if set, receives the status value and the agreed-at
                // time; on failure the error is cast to NXPError and converted to a NUIError with
                // the application context. Both branches end by dismissing the dialog.
                nuiUserConsentResult.onSuccess { response ->
                    userConsentStateCallback?.invoke(
                        response.result.agreementStatus.value,
                        response.result.agreedAt ?: ""
                    )
                    dismiss()
                }.onFailure { error ->
                    failedCallback?.invoke(
                        NUIOperate.getUserConsentStateErrorResult(
                            activity.applicationContext,
                            error as NXPError
                        )
                    )
                    dismiss()
                }
            }
        }
    }
}
