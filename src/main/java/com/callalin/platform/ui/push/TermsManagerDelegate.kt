package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.session.model.NXToyTerm

interface TermsManagerDelegate {
    /**
     * The agreement outcome reaches function as a Boolean.
     */
    fun showTermsAgreementFromPolicyDialog(
        activity: Activity,
        termsList: List<NXToyTerm>,
        loginTermsList: List<NXToyTerm>,
        function: (Boolean) -> Unit
    )
}
