/*
 * Reports whether the device declares either the HPE_EXPERIENCE system feature or org.chromium.arc
 * (the ChromeOS app runtime), returning true if either is present.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.content.pm.PackageManager

object NXPGooglePlayGamesUtil {
    private const val FEATURE_HPE_EXPERIENCE = "com.google.android.play.feature.HPE_EXPERIENCE"
    private const val FEATURE_CHROME_OS = "org.chromium.arc"

    @JvmStatic
    fun isHpePlatform(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        val isHpe = packageManager.hasSystemFeature(FEATURE_HPE_EXPERIENCE)
        val isChromeOS = packageManager.hasSystemFeature(FEATURE_CHROME_OS)
        return isHpe || isChromeOS
    }
}
