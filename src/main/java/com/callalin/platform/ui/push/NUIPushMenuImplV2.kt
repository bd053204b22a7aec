/*
 * Shows the advertising push setting dialog, but only for a logged-in session. Without a valid
 * session the listener gets an auth-not-valid error and nothing is shown. Otherwise the caller's
 * option, or a default with a localized title, configures the dialog, which receives the delegates
 * and environment before it is displayed. Dialog results reach the listener with a null error
 * turned into code 0.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIPushMenuImplV2 : NUIPushMenu {
    override fun showMenu(
        activity: Activity,
        setting: NUIPushSetting,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError) -> Unit)?
    ) {
        val currentSession = NXToySessionManager.getInstance().validSession

        // session is_validity check
        if (currentSession == null) {
            // Only the listener hears about the failure; no dialog is created.
            val e = NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "not logged in user", "")
            listener?.invoke(e)
            return
        }

        // A null option falls back to one whose title is the localized advertisement-reception
        // setting string.
        val finalOption =
            option ?: NUIPushMenuOption(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_advertisement_receiption_setting_title))

        NUIAdInformationDialog.newInstance(activity, finalOption).apply {
            policyManagerDelegate = policyDelegate
            this.termsManagerDelegate = termsManagerDelegate
            this.currentAuthenticationEnvironment = currentAuthenticationEnvironment
            // Adapts the caller's listener to the dialog's nullable-error callback: a null error
            // becomes NUIError(0, ""), and a null listener leaves resultListener null.
            resultListener = listener?.let { l -> { error: NUIError? -> l(error ?: NUIError(0, "")) } }
        }.showDialog(activity, "NUIAdInformationDialog")
    }
}
