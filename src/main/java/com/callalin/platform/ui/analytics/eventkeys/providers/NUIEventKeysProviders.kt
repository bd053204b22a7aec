package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics
import com.callalin.platform.ui.analytics.eventkeys.providers.nxlog.NUIEventKeysNXLog

/**
 * The providers of the marketing tools the server names for the game (case-insensitive); a tool
 * the SDK has no provider for is left out.
 */
internal object NUIEventKeysProviders {
    fun getProviders(marketingTool: List<String>?): List<NUIEventKeysProvider> =
        marketingTool.orEmpty().mapNotNull { tool ->
            when (tool.lowercase()) {
                "firebaseanalytics" -> NUIEventKeysFirebaseAnalytics
                "nxlog" -> NUIEventKeysNXLog
                else -> null
            }
        }
}
