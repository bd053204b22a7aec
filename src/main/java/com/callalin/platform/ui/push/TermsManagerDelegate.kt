package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

interface TermsManagerDelegate {
    /**
     * The agreement outcome reaches function as an NUIError, carrying the success code too.
     */
    fun showTermsAgreementFromPolicyDialog(
        activity: Activity,
        termsList: List<NXToyTerm>?,
        loginTermsList: List<NXToyTerm>?,
        function: (NUIError) -> Unit
    )
}
