/*
 * Chooses how a web OAuth page opens. It uses a Custom Tab with the browser package found for a
 * sample http URL. If no non-blank package is found, it falls back to the in-app web view with an
 * empty package name.
 */
package com.callalin.platform.ui.auth.provider

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.web.NUICustomTabs

class NUIWebOAuthViewTypeFinder {
    enum class ViewType {
        WEB,
        CUSTOM_TAB
    }
    fun getLaunchingViewTypeAndPackage(context: Context) : Pair<ViewType, String> {
        val customTabBrowserPackage = NUICustomTabs.getCustomTabBrowserPackage(context, "http://www.example.com")
        ToyLog.dd("customTabBrowserPackage: $customTabBrowserPackage")

        if (!customTabBrowserPackage.isNullOrBlank()) {
            return Pair(ViewType.CUSTOM_TAB, customTabBrowserPackage)
        }

        return Pair(ViewType.WEB, "")
    }
}
