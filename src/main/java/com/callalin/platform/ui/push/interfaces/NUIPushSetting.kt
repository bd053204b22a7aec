/*
 * Reads and writes push policies; `getPolicy` may report a null error or null policies, and
 * `setPolicy` also takes a push key.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.platform.ui.push.NUIPushPolicies
import com.callalin.platform.ui.model.NUIError

interface NUIPushSetting {
    fun getPolicy(context: Context, listener: ((NUIError?, NUIPushPolicies?) -> Unit)?)
    fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        listener: ((NUIError) -> Unit)?
    )
}
