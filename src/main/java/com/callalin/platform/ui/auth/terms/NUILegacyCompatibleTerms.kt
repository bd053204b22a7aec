/*
 * Adapts the lambda-based NUITerms dialogs to NUILegacyListener. On a successful agreement it
 * first passes any non-empty token to NUIUpdateNpTokenCallback. It then copies each agreed term's
 * isAgree onto the caller's own NXToyTerm objects and reports a default NXToyAgreeTermResult.
 * Because NUITerms runs the dialog on JSON copies, this write-back is the only way the caller's
 * list sees the agreement. Failures from either dialog become an NXToyAgreeTermResult built from
 * the NUIError code, message and detail.
 */
package com.callalin.platform.ui.auth.terms

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult

internal class NUILegacyCompatibleTerms {

    fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean,
        ticket: String?,
        listener: NUILegacyListener,
        updateCallback: NUIUpdateNpTokenCallback,
    ) {
        NUITerms().showUserAgreementDialog(
            activity = activity,
            termsList = termsList,
            alertWhenCancel = alertWhenCancel,
            ticket = ticket,
            successCallback = { agreedTermsList, npToken ->
                val updateToken = npToken ?: ""
                if (updateToken.isNotEmpty()) {
                    // A null token and an empty token are treated alike, so updateCallback runs
                    // only for a non-empty token, and always before listener.onResult.
                    updateCallback.onUpdate(updateToken)
                }
                val agreedTermsMap: Map<Int, NXToyTerm> = agreedTermsList.associateBy { it.termID }
                updateAgreementState(termsList, agreedTermsMap)
                listener.onResult(NXToyAgreeTermResult())
            },
            failureCallback = { error ->
                listener.onResult(
                    NXToyAgreeTermResult(
                        error.code,
                        error.message,
                        error.detail
                    )
                )
            }
        )
    }

    fun showUserAgreementDialogForPolicy(
        activity: Activity,
        policyTermsList: List<NXToyTerm>,
        signUpTermsList: List<NXToyTerm>,
        listener: NUILegacyListener
    ) {
        // On success the returned term list and token are ignored and nothing is written back to
        // signUpTermsList; only the listener is told.
        NUITerms().showUserAgreementDialogForPolicy(
            activity = activity,
            policyTermsList = policyTermsList,
            signUpTermsList = signUpTermsList,
            successCallback = { _, _ ->
                listener.onResult(NXToyResult())
            },
            failureCallback = { error ->
                listener.onResult(
                    NXToyAgreeTermResult(
                        error.code,
                        error.message,
                        error.detail
                    )
                )
            }
        )
    }

    /**
     * Matches terms by termID. For example, original terms 1, 2 and 3 with a map holding only term
     * 2 update just term 2, and terms 1 and 3 keep their isAgree. When agreedTermsList repeats a
     * termID, associateBy keeps the last entry.
     */
    private fun updateAgreementState(originalList: List<NXToyTerm>, updatedTermsMap: Map<Int, NXToyTerm>) {
        originalList.forEach { originalTerm ->
            updatedTermsMap[originalTerm.termID]?.let { updatedTerm ->
                originalTerm.isAgree = updatedTerm.isAgree
            }
        }
    }

    /**
     * Declared as a fun interface so callers can pass a lambda; it receives only non-empty tokens.
     */
    fun interface NUIUpdateNpTokenCallback {
        fun onUpdate(npToken: String)
    }

}
