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
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.view.adapter.NUIGdprTermsAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUISimpleListHeaderAdapter
import com.callalin.platform.ui.auth.terms.view.adapter.NUITermsAdapter
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsRecyclerItem
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.NUIWeb
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiTermsAgreementViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import com.callalin.platform.ui.web.NUIWebInfo

/**
 * The terms a user has not agreed to yet, shown after sign-in. Agreeing sends the terms (with the
 * sign-in ticket and, for parental terms, the identity verification key) and reports the agreed
 * list with the token the server returned; canceling reports the user-canceled error.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class NUITermsAgreementDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    interface Callback {
        fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?)
        fun onFailure(error: NUIError)
    }

    private var callback: Callback? = null
    private var binding: NuiTermsAgreementViewBinding? = null
    private var termsList: List<NXToyTerm> = emptyList()
    private var ticket: String? = null
    private val termsViewModel = NUITermsAgreementViewModel()
    private val simpleHeaderAdapter = NUISimpleListHeaderAdapter()
    private val termsAdapter: ListAdapter<NUITermsRecyclerItem, out RecyclerView.ViewHolder>
        by lazy { if (isGdprTerms) NUIGdprTermsAdapter() else NUITermsAdapter() }
    private val isGdprTerms: Boolean by lazy { arguments.getBoolean(KEY_IS_GDPR, false) }
    private val alertWhenCancel: Boolean by lazy { arguments.getBoolean(KEY_ALERT_WHEN_CANCEL, false) }

    private val localizedContext: Context by lazy { NUILocaleManager.localizedContext(applicationContext) }
    override val progressView: NUIProgressBar by lazy { NUIProgressBar(activity).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )
        visibility = View.GONE
    } }
    private val cancelError by lazy { localizedContext.getString(R.string.npres_logincancel).let {
        NUIError(NXToyErrorCode.LOGIN_USER_CANCELED.code, it, it)
    } }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn, R.id.outlinedButton -> cancel()
                R.id.filledButton ->
                    if (termsViewModel.validate(true)) {
                        setUserInteractionEnabled(false)
                        termsViewModel.agree()
                    } else {
                        showToast(localizedContext.getString(R.string.need_terms_agree))
                    }
            }
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (sender) {
                termsViewModel.listOfRequiringConsent ->
                    termsAdapter.submitList((sender as ObservableField<List<NUITermsRecyclerItem>>).get() ?: emptyList())
                termsViewModel.headerDescriptionList -> {
                    val descriptions = (sender as ObservableField<List<String>>).get() ?: return
                    if (isGdprTerms)
                        simpleHeaderAdapter.submitList(descriptions)
                    else
                        binding?.fixedHeaderDescription?.text = descriptions.joinToString("\n")
                }
                termsViewModel.termsViewVisible ->
                    binding?.termsVisibleLayout?.visibility =
                        if ((sender as ObservableBoolean).get()) View.VISIBLE else View.INVISIBLE
                termsViewModel.parentalIVConfirmDialogEvent -> {
                    val event = (sender as ObservableField<NUITermsAgreementViewModel.ViewModelEvent<Boolean>>).get() ?: return
                    showParentalIVConfirm(event)
                }
                termsViewModel.iivRequestParameter -> {
                    val (webToken, state) = (sender as ObservableField<Pair<String, String>>).get() ?: return
                    showIdentityVerification(webToken, state)
                }
                termsViewModel.isInProgress -> {
                    if ((sender as ObservableBoolean).get())
                        showProgress()
                    else {
                        hideProgress()
                        setUserInteractionEnabled(true)
                    }
                }
                termsViewModel.error -> {
                    val error = (sender as ObservableField<NUIError?>).get() ?: return
                    dispatchFailureResult(error)
                }
                termsViewModel.agreementResult -> {
                    val result = (sender as ObservableField<Pair<List<NXToyTerm>, String?>?>).get() ?: return
                    dispatchSuccessResult(result.first, result.second)
                }
                termsViewModel.clickedTermsID -> {
                    val termsID = (sender as ObservableField<Int?>).get() ?: return
                    NXPTermsManager.getInstance().showTermsDetail(activity, termsID)
                }
                termsViewModel.clickedLinkUrl -> {
                    val url = (sender as ObservableField<String?>).get() ?: return
                    NUIWeb.showWeb(activity, NUIWebInfo(url, false), true, null)
                }
            }
        }
    }

    private val observedFields: List<Observable>
        get() = termsViewModel.run {
            listOf(listOfRequiringConsent, headerDescriptionList, termsViewVisible, parentalIVConfirmDialogEvent,
                iivRequestParameter, isInProgress, error, agreementResult, clickedTermsID, clickedLinkUrl)
        }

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
                adapter =
                    if (isGdprTerms) {
                        fixedHeaderDescription.visibility = View.GONE
                        ConcatAdapter(simpleHeaderAdapter, termsAdapter)
                    } else {
                        termsAdapter
                    }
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
        observedFields.forEach { it.addOnPropertyChangedCallback(propertyChangeObserver) }
        termsViewModel.run {
            ticket?.let { setTicket(it) }
            initialize(
                applicationContext, NXPService.getAuthenticationEnvironment(), NXPDevice.getCountry(),
                termsList, termsList, NUITermsAgreementViewModel.FILTER_FOR_SIGN_IN
            )
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = NuiTermsAgreementViewBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root.apply {
            (this as? ViewGroup)?.addView(progressView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        observedFields.forEach { it.removeOnPropertyChangedCallback(propertyChangeObserver) }
    }

    override fun onDestroy() {
        super.onDestroy()
        termsViewModel.onCleared()
    }

    override fun onBackPressed() {
        if (isShowingProgress()) return
        cancel()
    }

    /** With alertWhenCancel the user is told of the cancel first; the result follows the alert. */
    private fun cancel() {
        if (!alertWhenCancel) {
            dispatchFailureResult(cancelError)
            return
        }
        NUIAlertDialog(activity).apply {
            setMessage(cancelError.message)
            setPositiveButton(localizedContext.getString(R.string.confirm)) { dispatchFailureResult(cancelError) }
            setOnCancelListener { dispatchFailureResult(cancelError) }
        }.show()
    }

    private fun showParentalIVConfirm(event: NUITermsAgreementViewModel.ViewModelEvent<Boolean>) {
        NUIAlertDialog(activity).apply {
            setMessage(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv))
            setPositiveButton(localizedContext.getString(R.string.confirm)) { event.onResult(true) }
            setNegativeButton(localizedContext.getString(R.string.npres_cancel)) { event.onResult(false) }
            setOnCancelListener { event.onResult(false) }
        }.show()
    }

    private fun showIdentityVerification(webToken: String, state: String) {
        NUIInsignIdentityVerification().showPage(
            activity, NUIInsignIdentityVerification.Target.PARENT, state, webToken,
            { iivKey -> termsViewModel.setIIVKey(iivKey) },
            { error -> dispatchFailureResult(error) }
        )
    }

    private fun dispatchFailureResult(error: NUIError) {
        val callback = callback
        this.callback = null
        callback?.onFailure(error)
        dismiss()
    }

    private fun dispatchSuccessResult(termsList: List<NXToyTerm>, accessToken: String?) {
        val callback = callback
        this.callback = null
        callback?.onComplete(termsList, accessToken)
        dismiss()
    }

    private fun setUserInteractionEnabled(enabled: Boolean) {
        binding?.termsVisibleLayout?.isEnabled = enabled
    }

    private fun showToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        NUIToastUtil.show(activity, message, duration)
    }

    override fun dispatchResultOnTeardown() {
        val callback = callback ?: return
        this.callback = null
        callback.onFailure(cancelError)
    }

    companion object {
        const val TAG = "NUITermsAgreementDialog"
        private const val KEY_IS_GDPR = "isGdprTerms"
        private const val KEY_ALERT_WHEN_CANCEL = "alertWhenCancel"

        fun newInstance(
            context: Activity,
            termsList: List<NXToyTerm>,
            alertWhenCancel: Boolean,
            ticket: String?,
            isExistGdprTerms: Boolean
        ): NUITermsAgreementDialog {
            return NUITermsAgreementDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(context))
                    putBoolean(KEY_IS_GDPR, isExistGdprTerms)
                    putBoolean(KEY_ALERT_WHEN_CANCEL, alertWhenCancel)
                }
                this.termsList = termsList
                this.ticket = ticket
            }
        }
    }
}
