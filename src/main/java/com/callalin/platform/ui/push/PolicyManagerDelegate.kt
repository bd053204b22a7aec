/*
 * Declares the policy operations that the push UI calls: reading the phone number after a
 * permission grant, showing the permission notice, adding and deleting phone number and email
 * policies, fetching the policy list, working out a policy's status, setting push policies, and
 * picking terms from the login terms. Every asynchronous result arrives through a callback whose
 * first argument is an `NUIError`. `getPolicyStatus` and `getPolicyTermsListFromLoginTermsList`
 * are the only calls that return their result directly.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

interface PolicyManagerDelegate {
    fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit)

    fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError) -> Unit)

    /**
     * The put and delete calls for phone number and email share one callback shape: the error, then
     * the subscription state and the agree and disagree toast flags.
     */
    fun putPhoneNumberPolicy(
        phoneNumber: String,
        callback: (error: NUIError, isSubscription: Int, isAgreeToast: Int, isDisagreeToast: Int) -> Unit
    )

    fun deletePhoneNumberPolicy(
        phoneNumber: String,
        callback: (error: NUIError, isSubscription: Int, isAgreeToast: Int, isDisagreeToast: Int) -> Unit
    )

    fun putEmailPolicy(
        email: String,
        callback: (error: NUIError, isSubscription: Int, isAgreeToast: Int, isDisagreeToast: Int) -> Unit
    )

    fun deleteEmailPolicy(
        email: String,
        callback: (error: NUIError, isSubscription: Int, isAgreeToast: Int, isDisagreeToast: Int) -> Unit
    )

    fun getPolicyListV2(context: Context, listener: (NUIError, List<NXPPolicy>) -> Unit)

    fun getPolicyStatus(
        signUpTermsList: List<NXToyTerm>,
        policy: NXPPolicy
    ): Int

    /**
     * `pushPolicies` and `listener` may both be null.
     */
    fun setPushPolicy(
        context: Context,
        pushPolicies: NUIPushPolicies?,
        listener: ((NUIError) -> Unit)?
    )

    fun getPolicyTermsListFromLoginTermsList(loginTermsList: List<NXToyTerm>, phoneNumberPolicy: NXPPolicy): List<NXToyTerm>
}
