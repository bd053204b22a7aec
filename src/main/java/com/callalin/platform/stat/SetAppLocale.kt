/*
 * Forwards the app locale to NXDAnalytics. It has no listener, so it returns silently when
 * uninitialized.
 */
package com.callalin.platform.stat

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.datasdk.NXDAnalytics

fun setAppLocale(appLocale: String?) {
    if (!NXPNXLog.isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init.")
        return
    }
    ToyLog.dd("NXLog setAppLocale : $appLocale")
    // A null locale is skipped.
    appLocale?.let {
        NXDAnalytics.setAppLocale(it)
    }

}
