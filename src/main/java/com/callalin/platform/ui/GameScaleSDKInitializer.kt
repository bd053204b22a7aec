/*
 * Registers with the application lifecycle manager so that, once an Application is delivered,
 * startup work runs in a fixed order. It starts advertising-ID caching, gives NUIAuth the
 * application context, then builds and stores a user-agent string. Last, it asks for the app set
 * ID and only logs the result. The user agent is made from the package name, version name, device
 * model, Android release, display density and screen pixel size, and is saved in the common
 * preference controller.
 */
package com.callalin.platform.ui

import android.app.Application
import android.content.Context
import android.os.Build
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.android.NXPDeviceListener
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.platform.ui.auth.NUIAuth
import kr.co.callalin.android.util.NXAdsUtil

internal object GameScaleSDKInitializer {
    /**
     * Builds a user agent such as "app.sample/1.2 (ModelX; Android 14; Density/2.0; 1080x1920)"
     * from display metrics, package info and Build fields.
     */
    private fun initApplicationUserAgent(applicationContext: Context) {
        val displayMetrics = applicationContext.resources.displayMetrics

        val dwidth = displayMetrics.widthPixels
        val dheight = displayMetrics.heightPixels
        val density = displayMetrics.density

        val pm = applicationContext.packageManager
        val packageName = applicationContext.packageName
        val pInfo = pm.getPackageInfo(packageName, 0)
        // versionName can be null, so "Unknown" keeps the version slot filled.
        var packageVersion = pInfo.versionName ?: "Unknown"

        var deviceModel: String? = Build.MODEL
        // A model name that fails the ASCII check is dropped, so the agent shows "Unknown device"
        // instead of those characters.
        if (!NXPStringUtil.isValidASCIIText(deviceModel!!)) {
            deviceModel = null
        }
        val deviceInfo = deviceModel ?: "Unknown device"
        var systemUserAgent: String? =
            "$packageName/$packageVersion ($deviceInfo; Android ${Build.VERSION.RELEASE}; Density/$density; ${dwidth}x${dheight})"

        // The whole string is checked again because the package name, version name or release can
        // also fail the ASCII check. On failure, a fixed placeholder sentence is stored instead of
        // a partial agent.
        if (!NXPStringUtil.isValidASCIIText(systemUserAgent!!)) {
            systemUserAgent = null
        }

        if (systemUserAgent == null) {
            systemUserAgent = "Unexpected Character inputted on userAgent!!"
        }

        // The value is only stored here. Other code reads it back through the same preference
        // controller.
        val NXToyLocalPreferenceController = NXToyCommonPreferenceController.getInstance()
        NXToyLocalPreferenceController.userAgent = systemUserAgent
    }

    private fun initialize(application: Application) {
        // This runs first, with null as the second argument, and nothing here uses its result.
        NXAdsUtil.getAdvertisingIdAfterCaching(application.applicationContext, null)

        val applicationContext = application.applicationContext
        NUIAuth.applicationContext = applicationContext
        initApplicationUserAgent(applicationContext)

        // The app set ID query answers through the listener. Both outcomes are only logged, and no
        // ID is kept by this code.
        NXPDevice.queryAppSetId(
            application.applicationContext,
            object : NXPDeviceListener {
                override fun onSuccessGetAppSetId(
                    scope: Int,
                    id: String,
                ) {
                    ToyLog.dd("onSuccessGetAppSetId() Scope[$scope], ID[$id]")
                }

                override fun onFailureGetAppSetId(
                    code: Int,
                    e: String,
                ) {
                    ToyLog.e("onFailureGetAppSetId() : code[$code], message[$e]")
                }
            },
        )
    }

    /**
     * This runs on the object's first access, so the startup work above happens only if something
     * touches GameScaleSDKInitializer and the lifecycle manager then delivers an Application.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks {
            GameScaleSDKInitializer.initialize(it)
        }
    }
}
