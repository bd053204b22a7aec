/*
 * Shows a dialog that lists the terms needing the user's consent and reports the outcome through a
 * one-shot Callback. Button clicks go to clickHandler, which either cancels or asks the view model
 * to record agreement. The view model publishes list contents, progress, errors, results and
 * tapped items through observable fields, and propertyChangeObserver turns those into list
 * updates, progress changes, detail or web screens, or a final result. The two term lists must be
 * set through newInstance before the view exists, createView must set binding before onViewCreated
 * uses it, and observers are added in onViewCreated and removed in onDestroyView. Each delivery
 * path nulls callback before calling it, so a caller gets at most one result per assigned
 * callback.
 */
package com.callalin.platform.ui.auth.terms.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.view.adapter.NUIGdprTermsAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsRecyclerItem
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import com.callalin.platform.ui.web.NUIWebInfo

@Suppress("MemberVisibilityCanBePrivate", "unused")
class NUITermsOfPolicyDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    /**
     * Receives either the agreed terms from the view model's result or an error, which may be the
     * cancel error.
     */
    interface Callback {
        fun onComplete(signUpTermsList: List<NXToyTerm>)
        fun onFailure(error: NUIError)
    }
    /**
     * Set by the caller, and cleared on the first dispatch so that any later dispatch does
     * nothing.
     */
    var callback: Callback? = null
    private var binding: NuiTermsAgreementViewBinding? = null
    /**
     * Assigned only in newInstance and not written to arguments, then handed to the view model in
     * onViewCreated.
     */
    private var signUpTermsList: List<NXToyTerm> = emptyList()
    private var termsOfPolicyList: List<NXToyTerm> = emptyList()
    private val termsViewModel = NUITermsAgreementViewModel()
    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    /**
     * Chosen lazily from isGdprTerms, so its first access must come after arguments are set;
     * onViewCreated is that first access.
     */
    private val termsAdapter: ListAdapter<NUITermsRecyclerItem, out RecyclerView.ViewHolder>
        by lazy { if(isGdprTerms) NUIGdprTermsAdapter() else NUITermsAdapter() }
    /**
     * Falls back to false when the key is absent from arguments.
     */
    private val isGdprTerms: Boolean by lazy { arguments.getBoolean(KEY_IS_GDPR, false) }

    private val localizedContext: Context by lazy { NUILocaleManager.localizedContext(applicationContext) }
    /**
     * Fills its parent and starts hidden; createView adds it to the root view.
     */
    override val progressView: NUIProgressBar by lazy { NUIProgressBar(activity).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        visibility = View.GONE
    } }
    /**
     * Uses the same localized text for both message arguments; it is reported on disagree, on back
     * and on teardown.
     */
    private val cancelError by lazy { localizedContext.getString(R.string.npres_logincancel).let {
        NUIError(NXToyErrorCode.LOGIN_USER_CANCELED.code, it, it)
    } }

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> onBackPressed()
                R.id.outlinedButton -> dispatchFailureResult(cancelError)
                // Agreement is sent only when validate(false) passes; otherwise the user gets a
                // toast and the dialog stays open.
                R.id.filledButton ->
                    if(termsViewModel.validate(false)) {
                        // Stays disabled until isInProgress turns false, which re-enables it.
                        setUserInteractionEnabled(false)
                        termsViewModel.agreeWithoutTokenUpdate()
                    }
                    else {
                        showToast(localizedContext.getString(R.string.need_terms_agree))
                    }
            }
        }
    }

    private val propertyChangeObserver = object: Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // Each branch casts sender to the type of the field it matched, so those field types
            // must stay as cast here.
            when(sender) {
                termsViewModel.listOfRequiringConsent ->
                    termsAdapter.submitList((sender as ObservableField<List<NUITermsRecyclerItem>>).get() ?: emptyList())
                termsViewModel.isInProgress -> {
                    if((sender as ObservableBoolean).get())
                        showProgress()
                    else {
                        hideProgress()
                        // Runs for every end of progress, whether the request succeeded or failed.
                        setUserInteractionEnabled(true)
                    }
                }
                termsViewModel.error -> {
                    // A null value is ignored, so resetting a field to null does not trigger a
                    // dispatch.
                    val error = (sender as ObservableField<NUIError?>).get() ?: return
                    dispatchFailureResult(error)
                }
                termsViewModel.agreementResult -> {
                    // Only the first element of the pair, the agreed terms, is passed on.
                    val result = (sender as ObservableField<Pair<List<NXToyTerm>, *>?>).get() ?: return
                    dispatchSuccessResult(result.first)
                }
                termsViewModel.clickedTermsID -> {
                    val termsID = (sender as ObservableField<Int?>).get() ?: return
                    NXPTermsManager.getInstance().showTermsDetail(activity, termsID)
                }
                termsViewModel.clickedLinkUrl -> {
                    val url = (sender as ObservableField<String?>).get() ?: return
                    showWeb(url)
                }
            }
        }
    }

    /**
     * If binding is null the view setup is skipped, but the observers are still registered and the
     * view model is still initialized.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.run {
            headerNavigationView.run {
                title.text = localizedContext.getString(R.string.npterms_terms_header)
                backBtn.visibility = View.INVISIBLE
                closeBtn.setOnClickListener(clickHandler)
            }

            termsRecyclerView.run {
                layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
                // For GDPR terms the description becomes a header row in front of the terms
                // through ConcatAdapter and the fixed header is hidden; otherwise the adapter is
                // used alone.
                adapter =
                    if (isGdprTerms) {
                        fixedHeaderDescription.visibility = View.GONE
                        ConcatAdapter(simpleHeaderAdapter, termsAdapter)
                    }
                    else {
                        termsAdapter
                    }
                (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
                    (if(isGdprTerms) 20.0f else 10.0f).dpToPx().toInt()
            }

            // The same description string goes either into the header adapter as a one-item list
            // or into the fixed text view, matching the adapter choice above.
            localizedContext.getString(R.string.npres_terms_description_text).apply {
                if(isGdprTerms)
                    simpleHeaderAdapter.submitList(listOf(this))
                else
                    fixedHeaderDescription.text = this
            }

            outlinedButton.run {
                text = localizedContext.getString(R.string.npterms_disagree_btn)
                setOnClickListener(clickHandler)
            }

            filledButton.run {
                text = localizedContext.getString(R.string.npterms_agree_btn)
                setOnClickListener(clickHandler)
            }
        }
        // Observers are registered before initialize, so any field change made from that call
        // onward reaches propertyChangeObserver.
        termsViewModel.run {
            listOfRequiringConsent.addOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.addOnPropertyChangedCallback(propertyChangeObserver)
            error.addOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.addOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.addOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.addOnPropertyChangedCallback(propertyChangeObserver)
            initialize(
                applicationContext, NXPService.getAuthenticationEnvironment(), NXPDevice.getCountry(), signUpTermsList, termsOfPolicyList, NUITermsAgreementViewModel.FILTER_FOR_POLICY
            )
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The view is not attached to container; the root is returned for the base class to place.
        val binding = NuiTermsAgreementViewBinding.inflate(inflater, container, false)
        this.binding = binding
        // The progress overlay is appended as the root's last child, and this happens only when
        // the root is a ViewGroup.
        return binding.root.apply {
            (this as? ViewGroup)?.addView(progressView)
        }
    }

    /**
     * Undoes the six registrations from onViewCreated. The view model itself lives on until
     * onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        termsViewModel.run {
            listOfRequiringConsent.removeOnPropertyChangedCallback(propertyChangeObserver)
            isInProgress.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            agreementResult.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedTermsID.removeOnPropertyChangedCallback(propertyChangeObserver)
            clickedLinkUrl.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // termsViewModel is a plain instance created by this dialog, so it is cleared here by
        // hand.
        termsViewModel.onCleared()
    }

    override fun onBackPressed() {
        // Back presses are ignored while progress is shown; otherwise they count as a cancel.
        if (isShowingProgress()) return
        dispatchFailureResult(cancelError)
    }

    /**
     * The callback is copied and then nulled before the call, so a dispatch reached during
     * onFailure finds no callback. dismiss runs even when no callback was set.
     */
    private fun dispatchFailureResult(error: NUIError) {
        val callback = callback
        this.callback = null
        callback?.onFailure(error)
        dismiss()
    }

    /**
     * Follows the same copy, clear, call and dismiss order as the failure path.
     */
    private fun dispatchSuccessResult(termsList: List<NXToyTerm>) {
        val callback = callback
        this.callback = null
        callback?.onComplete(termsList)
        dismiss()
    }

    private fun setUserInteractionEnabled(enabled: Boolean) {
        binding?.termsVisibleLayout?.isEnabled = enabled
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        NUIToastUtil.show(activity, message, duration)
    }

    private fun showWeb(urlString: String) {
        NUIWeb.showWeb(activity, NUIWebInfo(urlString, false), true, null)
    }

    /**
     * Reports a cancel only if no result has been delivered yet, and does not call dismiss.
     */
    override fun dispatchResultOnTeardown() {
        val callback = callback ?: return
        this.callback = null
        callback.onFailure(cancelError)
    }

    companion object {
        const val TAG = "NUITermsOfPolicyDialog"
        private const val KEY_IS_GDPR = "isGdprTerms"
        /**
         * Stores the theme and the GDPR flag in arguments and assigns both term lists directly on
         * the new instance.
         */
        fun newInstance(activity: Activity, signUpTermsList: List<NXToyTerm>, termsOfPolicyList: List<NXToyTerm>, isGdpr: Boolean): NUITermsOfPolicyDialog {
            return NUITermsOfPolicyDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putBoolean(KEY_IS_GDPR, isGdpr)
                }
                this.signUpTermsList = signUpTermsList
                this.termsOfPolicyList = termsOfPolicyList
            }
        }
    }
}
