/*
 * Drives a terms-agreement screen. initialize() keeps the full sign-up terms list, filters the
 * terms shown, builds recycler items off the main thread and links each child item to its parent.
 * It then fills the observable fields the UI reads. In the ARENA environment, when a shown term
 * has the "parentaliv" type, the terms view is hidden behind a confirm-dialog event. agree() then
 * either issues a web token for parental identity verification or sends the full list to NXPTerms.
 * Outcomes are reported only through observable fields: isInProgress, agreementResult, error and
 * iivRequestParameter.
 */
package com.callalin.platform.ui.auth.terms.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.auth.terms.NXPTerms
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Predicate that picks which of the passed terms appear on screen.
 */
private typealias TermsFilter = (NXToyTerm) -> Boolean

class NUITermsAgreementViewModel : NUITermsCheckedChangeListener, NUITermsRecyclerItem.NUITermsItemClickListener {
    companion object {
        val FILTER_FOR_SIGN_IN: TermsFilter = { it.isAgree == 0 } // 미동의
        /**
         * Keeps every value except 1, so a term whose isAgree is 2 passes here but fails
         * FILTER_FOR_SIGN_IN.
         */
        val FILTER_FOR_POLICY: TermsFilter = { it.isAgree != 1 }
    }

    /**
     * Full list sent to the server on agreement; the displayed subset can be smaller.
     */
    private var signUpTermsList: List<NXToyTerm> = emptyList()
    /**
     * Lookup by termID for parent checks; with duplicate IDs associateBy keeps the last term.
     */
    private var signupTermsMap: Map<Int, NXToyTerm> = emptyMap()

    /**
     * Re-clicking the same ID fires notifyChange so observers react again.
     */
    val clickedTermsID = ObservableField<Int>()
    val clickedLinkUrl = ObservableField<String>()
    val termsViewVisible = ObservableBoolean(true)
    /**
     * Holds the callback the UI calls with the user's answer to the parental confirm dialog.
     */
    val parentalIVConfirmDialogEvent = ObservableField<ViewModelEvent<Boolean>>()
    val listOfRequiringConsent = ObservableField<List<NUITermsRecyclerItem>>()
    val headerDescriptionList = ObservableField<List<String>>()
    /**
     * Starts true and is recomputed by validate(true) whenever any item's checked state changes.
     */
    val didAgreeAllRequiringTerms = ObservableBoolean(true)
    /**
     * Pair of (webToken, state), which is the reverse of the order the token callback receives
     * them in.
     */
    val iivRequestParameter = ObservableField<Pair<String, String>>()
    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError>()
    /**
     * First is the full sign-up list and second is the ticket returned by the server, which is
     * null after agreeWithoutTokenUpdate.
     */
    val agreementResult = ObservableField<Pair<List<NXToyTerm>, String?>?>()

    /**
     * Set through setTicket and passed to requestAgreement; if it was never set, null is sent.
     */
    private var ticket: String? = null
    /**
     * An identity-verification key that arrived while the terms view was hidden; the next agree()
     * call without a key consumes it once.
     */
    private var pendingIdentityVerificationCode: String? = null

    /**
     * Returns before the display list exists; observables are filled later on the main thread, so
     * callers must observe rather than read right away.
     */
    fun initialize(
        applicationContext: Context,
        authenticationEnvironment: NXPAuthenticationEnvironment,
        country: NXPLocale.COUNTRY,
        signUpTermsList: List<NXToyTerm>,
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter: TermsFilter
    ) {
        this.signUpTermsList = signUpTermsList
        signupTermsMap = signUpTermsList.associateBy { it.termID }

        // Main.immediate runs inline when already on the main thread, until withContext suspends.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // Filtering, item building and parent-child wiring run on Default; only the observable
            // updates return to main.
            val displayList = withContext(Dispatchers.Default) {
                createObservableTermsItems(
                    applicationContext,
                    country,
                    prepareTermsForDisplay(subListOfRequiringConsent, termsFilter)
                ).also { list ->
                    setupObserverBetweenParentAndChild(list)
                }
            }
            ToyLog.dd("displayList:$displayList")

            setupInitialData(applicationContext, authenticationEnvironment, displayList)
        }
    }

    private fun setupInitialData(applicationContext: Context, authEnvironment: NXPAuthenticationEnvironment, uiTermsList: List<NUITermsRecyclerItem>) {
        listOfRequiringConsent.set(uiTermsList)
        // Runs after the list is set, because validate reads listOfRequiringConsent and would
        // return true for a null list.
        didAgreeAllRequiringTerms.set(validate(true))

        val localizedContext = NUILocaleManager.localizedContext(applicationContext)

        initHeaderDescription(localizedContext, uiTermsList)
        setupInitialUIState(localizedContext, authEnvironment, uiTermsList)
    }

    private fun setupInitialUIState(
        localizedContext: Context,
        authEnvironment: NXPAuthenticationEnvironment,
        uiTermsList: List<NUITermsRecyclerItem>
    ) {
        // Both conditions are needed; a parental-IV term outside ARENA shows the terms normally.
        val isParentalFlow =
            authEnvironment == NXPAuthenticationEnvironment.ARENA && isContainsParentalIVTerms(uiTermsList)

        if (isParentalFlow) {
            // Stays hidden until setIIVKey makes it visible again.
            this.termsViewVisible.set(false)

            val dialogEvent = object : ViewModelEvent<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        // Confirming starts token issuance; its result arrives in
                        // iivRequestParameter.
                        this@NUITermsAgreementViewModel.issueWebToken()
                    } else {
                        // '취소' 시: localizedContext를 사용하여 실제 텍스트를 전달합니다.
                        error.set(
                            NUIError(
                                AuthErrorCode.UserCancel.value,
                                localizedContext.getString(R.string.npres_logincancel)
                            )
                        )
                    }
                }
            }
            this.parentalIVConfirmDialogEvent.set(dialogEvent)

        } else {
            this.termsViewVisible.apply {
                set(true)
                // ObservableBoolean.set only notifies on a real change, and the initial value is
                // already true, so notifyChange forces observers to fire.
                notifyChange()
            }
        }
    }

    fun setTicket(ticket: String) {
        this.ticket = ticket
    }

    // Korean terms get a "(required)" / "(optional)" label; a child term starts checked only if its parent is agreed
    private fun createObservableTermsItem(
        koKrLocaleContext: Context,
        country: NXPLocale.COUNTRY,
        terms: NXToyTerm
    ): NUITermsRecyclerItem {
        // optional == 0 means required. The label text always comes from the Korean-locale
        // context, but only when the country is Korea.
        val optionalText = when (country) {
            NXPLocale.COUNTRY.Korea -> if (terms.optional == 0) {
                "(" + koKrLocaleContext.getString(R.string.npterms_required) + ")"
            } else {
                "(" + koKrLocaleContext.getString(R.string.npterms_optional) + ")"
            }
            else -> ""
        }
        // pTermsID <= 0 means no parent. A parent missing from signupTermsMap counts as not
        // agreed: for pTermsID 5, where term 5 has isAgree 2, the item starts unchecked.
        val parentAgreed = terms.pTermsID <= 0 || signupTermsMap[terms.pTermsID]?.isAgree == 1
        return NUITermsRecyclerItem(terms, optionalText, parentAgreed)
    }

    /**
     * Each item gets the view model as its click listener and as a LOW-priority checked listener;
     * child items register on their parents with HIGH.
     */
    internal fun createObservableTermsItems(
        applicationContext: Context,
        country: NXPLocale.COUNTRY,
        filteredTerms: List<NXToyTerm>
    ) = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.KO_KR).let { koKrContext ->
        filteredTerms.map { terms ->
            createObservableTermsItem(koKrContext, country, terms)
        }
    }.map { item ->
        item.apply {
            termsItemClickListener = this@NUITermsAgreementViewModel
            addCheckedChangeListener(
                this@NUITermsAgreementViewModel,
                NUITermsCheckedChangeListener.Priority.LOW
            )
        }
    }

    private fun initHeaderDescription(localizedContext: Context, uiTermsList: List<NUITermsRecyclerItem>) {
        headerDescriptionList.set(
            mutableListOf<String>().apply {
                add(localizedContext.getString(R.string.npres_terms_description_text))
                // The parental paragraph is appended only when a displayed item carries the
                // "parentaliv" type.
                if (isContainsParentalIVTerms(uiTermsList)) {
                    add(localizedContext.getString(R.string.npres_terms_description_text_for_parental_iv))
                }
            }
        )
    }

    private fun isContainsParentalIVTerms(uiTermsList: List<NUITermsRecyclerItem>): Boolean =
        uiTermsList.any { (it.types ?: emptyList()).contains("parentaliv") }

    /**
     * Mutates the caller's term objects. With isAgree values 0, 1 and 2 and FILTER_FOR_POLICY, the
     * 0 and 2 terms are kept and both become 2.
     */
    internal fun prepareTermsForDisplay(
        subListOfRequiringConsent: List<NXToyTerm>,
        termsFilter: TermsFilter
    ) = subListOfRequiringConsent.also {
        ToyLog.dd("subListOfRequiringConsent:$it")
    }.filter(termsFilter).onEach {
        it.isAgree = 2
    }

    internal fun setupObserverBetweenParentAndChild(uiTermsList: List<NUITermsRecyclerItem>) {
        uiTermsList
            .associateBy { it.id }
            .let { idTermsMap ->
                uiTermsList.filter { it.parentTermsID > 0 }
                    .forEach { childItem ->
                        idTermsMap[childItem.parentTermsID]?.addCheckedChangeListener(
                            childItem,
                            NUITermsCheckedChangeListener.Priority.HIGH
                        )
                    }
            }
    }

    internal fun issueWebToken() {
        isInProgress.set(true)
        NXPAuth.issueWebToken(object : NXPAuth.EncryptForIdentityVerificationCallback {
            override fun onComplete(state: String, webToken: String) {
                // Cleared on both callback paths so the progress state ends either way.
                isInProgress.set(false)

                iivRequestParameter.set(Pair(webToken, state))
            }

            override fun onFailure(error: NXPError) {
                isInProgress.set(false)
                // A null errorText or errorDetail becomes an empty string.
                this@NUITermsAgreementViewModel.error.set(NUIError(error.errorCode, error.errorText ?: "", error.errorDetail ?: ""))
            }
        })
    }

    /**
     * A blank key counts as missing. The result is true only with no key, at least one
     * "parentaliv" term in the full list, and one such term with isAgree 1. With a null key and
     * one parentaliv term at isAgree 2, it returns false.
     */
    internal fun needParentalIV(iivKey: String?): Boolean = if (iivKey.isNullOrBlank()) {
        signUpTermsList.filter { it.type?.contains("parentaliv") == true }
            .also {
                if (it.isEmpty()) {
                    // Non-local return: it leaves needParentalIV itself with false, not just the
                    // also block.
                    return false
                }
            }.any {
                it.isAgree == 1
            }
    } else {
        false
    }

    fun agree(iivKey: String? = null) {
        CoroutineScope(Dispatchers.Main).launch {
            var finalIivKey = iivKey

            // An explicit key wins; the pending key is used only for a null argument and is
            // cleared so it is sent once.
            if (iivKey == null && pendingIdentityVerificationCode != null) {
                finalIivKey = pendingIdentityVerificationCode
                pendingIdentityVerificationCode = null
            }

            if (needParentalIV(finalIivKey)) {
                // Agreement is deferred; the UI obtains a key using iivRequestParameter and comes
                // back through setIIVKey.
                issueWebToken()
            } else {
                requestAgreement(ticket, finalIivKey)
            }
        }
    }

    fun agreeWithoutTokenUpdate() {
        CoroutineScope(Dispatchers.Main).launch {
            isInProgress.set(true)
            // Sends no ticket and no key; the full list is passed as a mutable copy.
            NXPTerms.agreeTermsWithoutUpdateToyToken(signUpTermsList.toMutableList()) { _, throwable ->
                isInProgress.set(false)
                if (throwable == null) {
                    agreementResult.set(Pair(signUpTermsList, null))
                } else {
                    error.set(throwable.toUIError())
                }
            }
        }
    }

    internal fun requestAgreement(ticket: String?, iivKey: String?) {
        isInProgress.set(true)
        // The callback's first argument becomes the second element of agreementResult.
        NXPTerms.agree(signUpTermsList.toMutableList(), ticket, iivKey) { responseTicket, throwable ->
            isInProgress.set(false)
            if (throwable == null) {
                agreementResult.set(Pair<List<NXToyTerm>, String?>(signUpTermsList, responseTicket))
            } else {
                error.set(throwable.toUIError())
            }
        }
    }

    fun setIIVKey(iivKey: String) {
        // When the view is visible, agreement starts at once; otherwise the key waits in
        // pendingIdentityVerificationCode for the next agree().
        if (termsViewVisible.get()) {
            agree(iivKey)
        } else {
            pendingIdentityVerificationCode = iivKey
            termsViewVisible.set(true)
        }
    }

    fun onCleared() {
        // Releases every item and then clears the list; after this, validate returns true.
        listOfRequiringConsent.get()?.run {
            forEach(NUITermsRecyclerItem::onCleared)
            listOfRequiringConsent.set(null)
        }
    }

    override fun onClickTerms(termsID: Int) {
        ToyLog.dd("onClickTerms:$termsID")
        clickedTermsID.apply {
            if (get() == termsID) {
                notifyChange()
            } else {
                set(termsID)
            }
        }
    }

    override fun onClickSpannableText(link: String) {
        ToyLog.dd("onClickSpannableText:$link")
        if (link == clickedLinkUrl.get()) {
            clickedLinkUrl.notifyChange()
        } else {
            clickedLinkUrl.set(link)
        }
    }

    /**
     * Ignores which item changed and recomputes the flag from the whole list.
     */
    override fun onCheckedChanged(item: NUITermsRecyclerItem, isChecked: Boolean) {
        didAgreeAllRequiringTerms.set(validate(true))
    }

    /**
     * true checks only items with optional == 0, and false checks all items. A null or empty
     * selection gives true, so a list with only optional items passes validate(true). One
     * unchecked required item makes it false.
     */
    fun validate(onlyRequiredTerms: Boolean) =
        listOfRequiringConsent.get()?.run {
            filter { !onlyRequiredTerms || it.optional == 0 }
        }.let {
            if (it.isNullOrEmpty()) {
                return@let true
            }

            it.all { item -> item.checked }
        }

    /**
     * Lets the UI report the confirm dialog's Boolean result back into the view model.
     */
    interface ViewModelEvent<T> {
        fun onResult(result: T)
    }
}
