package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.platform.ui.push.NUIPushPolicies
import com.callalin.platform.ui.push.NUIResultCode

interface NUIPushSetting {
    fun getPolicy(context: Context, listener: (NUIResultCode, List<NXPPolicy>) -> Unit)
    /**
     * Unlike PolicyManagerDelegate.setPushPolicy, this setter also requires a pushKey.
     */
    fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        listener: (NUIResultCode) -> Unit
    )
}
