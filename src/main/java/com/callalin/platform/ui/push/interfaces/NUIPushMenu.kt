package com.callalin.platform.ui.push.interfaces

import android.app.Activity
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.push.TermsManagerDelegate

interface NUIPushMenu {
    /**
     * Shows the push menu. option may be null, and the outcome arrives only through listener as an
     * NUIError.
     */
    fun showMenu(
        activity: Activity,
        setting: NUIPushSetting,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError) -> Unit)?
    )
}
