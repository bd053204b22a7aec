/*
 * Shows the terms agreement dialog and the policy dialog, bridging each dialog's Callback
 * interface to plain Kotlin lambdas. Both methods first copy the input terms through a Gson round
 * trip, using an empty list if parsing throws. They then set the GDPR flag when any copied term
 * has the GDPR exposure type, build the dialog with newInstance, attach the callback and show it
 * on the activity. The policy flow also matches each policy term to its full sign-up copy by
 * termID.
 */
package com.callalin.platform.ui.auth.terms

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.auth.terms.view.NUITermsAgreementDialog
import com.callalin.platform.ui.auth.terms.view.NUITermsOfPolicyDialog
import com.callalin.platform.ui.model.NUIError

internal class NUITerms {

    /**
     * Returns true only when at least one term has the GDPR exposure type; an empty list gives
     * false.
     */
    private fun isExistGdprTerms(termsList: List<NXToyTerm>): Boolean {
        return termsList
            ?.takeIf { it.isNotEmpty() }
            ?.any { it.getExposureType() == NXToyTerm.ExposureType.GDPR }
            ?: false
    }

    fun showUserAgreementDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        alertWhenCancel: Boolean,
        ticket: String?,
        successCallback: (List<NXToyTerm>, String?) -> Unit,
        failureCallback: (NUIError) -> Unit,
    ) {
        // Copies the terms through JSON so the dialog works on its own instances
        val jsonString = NXPJsonUtil.toJsonString(termsList) ?: ""
        // If Gson throws, the exception and the JSON text are logged and the dialog receives an
        // empty list. A null result from fromJson also ends up as an empty list.
        val list: List<NXToyTerm> = try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds NXToyTerm objects rather than generic maps.
            NXPJsonUtil.serializeNullsGson.fromJson<List<NXToyTerm>?>(
                jsonString,
                object : TypeToken<ArrayList<NXToyTerm?>?>() {
                }.type
            )
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        } ?: emptyList()
        val dialog = NUITermsAgreementDialog.newInstance(
            context = activity,
            termsList = list,
            alertWhenCancel = alertWhenCancel,
            ticket = ticket,
            isExistGdprTerms = isExistGdprTerms(list)
        )
        dialog.setCallback(object : NUITermsAgreementDialog.Callback {

            /**
             * 약관 동의 완료
             */
            override fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?) {
                // The agreed list and token come straight from the dialog, and the token may be
                // null.
                successCallback.invoke(agreedTermsList, accessToken)
            }

            /**
             * 약관 팝업 취소
             */
            override fun onFailure(error: NUIError) {
                failureCallback.invoke(error)
            }
        })
        dialog.showDialog(activity, "NUITermsAgreementDialog")
    }

    fun showUserAgreementDialogForPolicy(
        activity: Activity,
        policyTermsList: List<NXToyTerm>,
        signUpTermsList: List<NXToyTerm>,
        successCallback: (List<NXToyTerm>, String?) -> Unit,
        failureCallback: (NUIError) -> Unit,
    ) {
        // Copies the terms through JSON so the dialog works on its own instances
        val jsonString = NXPJsonUtil.toJsonString(signUpTermsList) ?: ""
        val originalSignUpTermsList: List<NXToyTerm> = try {
            NXPJsonUtil.serializeNullsGson.fromJson<List<NXToyTerm>?>(
                jsonString,
                object : TypeToken<ArrayList<NXToyTerm?>?>() {
                }.type
            )
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        } ?: listOf()
        // If two sign-up terms share a termID, the later one wins.
        val signUpTermsMap = originalSignUpTermsList.associateBy { it.termID }

        // The result keeps the order of policyTermsList and drops policy terms with no sign-up
        // match. For example, policy IDs 5 and 9 with sign-up IDs 5 and 7 give only the copy of
        // term 5.
        val gdprTerms = mutableListOf<NXToyTerm>()
        policyTermsList.forEach {
            //정책팝업에 내려주는 termsList에는 policy 동의 정보만 내려와서, 전체 내역을 내려주기 위해 key를 이용해 찾는다.
            signUpTermsMap[it.termID]?.let {
                gdprTerms.add(it)
            }
        }

        val dialog = NUITermsOfPolicyDialog.newInstance(
            activity = activity,
            signUpTermsList = originalSignUpTermsList,
            termsOfPolicyList = gdprTerms,
            isGdpr = isExistGdprTerms(originalSignUpTermsList)
        )
        dialog.callback = object : NUITermsOfPolicyDialog.Callback {
            override fun onComplete(signUpTermsList: List<NXToyTerm>) {
                // This dialog returns no token, so the second argument is always null.
                successCallback.invoke(signUpTermsList, null)
            }

            override fun onFailure(error: NUIError) {
                failureCallback.invoke(error)
            }
        }
        dialog.showDialog(activity, "NUITermsOfPolicyDialog")
    }
}
