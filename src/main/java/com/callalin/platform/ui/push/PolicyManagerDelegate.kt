package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm

/**
 * Policy, permission and phone-number operations that NUIPushMenu.showMenu receives as
 * policyDelegate.
 */
interface PolicyManagerDelegate {
    fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIResultCode, String?) -> Unit)

    fun showPermissionNoticeDialog(activity: Activity, listener: (Boolean) -> Unit)

    /**
     * The put and delete calls for phone number and email share one listener shape: an error code,
     * text and detail, plus an isSuccess flag.
     */
    fun putPhoneNumberPolicy(
        phoneNumber: String,
        listener: (errorCode: Int, errorText: String?, errorDetail: String?, isSuccess: Boolean) -> Unit
    )

    fun deletePhoneNumberPolicy(
        phoneNumber: String,
        listener: (errorCode: Int, errorText: String?, errorDetail: String?, isSuccess: Boolean) -> Unit
    )

    fun putEmailPolicy(
        email: String,
        listener: (errorCode: Int, errorText: String?, errorDetail: String?, isSuccess: Boolean) -> Unit
    )

    fun deleteEmailPolicy(
        email: String,
        listener: (errorCode: Int, errorText: String?, errorDetail: String?, isSuccess: Boolean) -> Unit
    )

    fun getPolicyListV2(context: Context, listener: (NUIResultCode, List<NXPPolicy>) -> Unit)

    /**
     * Returns the status as a plain Int for one policy, checked against the sign-up terms.
     */
    fun getPolicyStatus(
        signUpTermsList: List<NXToyTerm>,
        policy: NXPPolicy
    ): Int

    fun setPushPolicy(
        context: Context,
        pushPolicies: NUIPushPolicies,
        listener: (NUIResultCode) -> Unit
    )

    fun getPolicyTermsListFromLoginTermsList(loginTermsList: List<NXToyTerm>, phoneNumberPolicy: NXPPolicy): List<NXToyTerm>
}
