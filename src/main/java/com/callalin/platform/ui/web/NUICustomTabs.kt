package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

internal object NUICustomTabs {
    /**
     * The result callback is registered under this same code in showCustomTab.
     */
    private const val REQUEST_CODE_PLCC_BROWSER = 50425

    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"

    private fun isFullBrowser(resolveInfo: ResolveInfo): Boolean {
        // The filter must match ACTION_VIEW, the BROWSABLE category and at
        // least one scheme, otherwise this isn't a browser.
        if (!resolveInfo.filter.hasAction(Intent.ACTION_VIEW) || !resolveInfo.filter.hasCategory(
                Intent.CATEGORY_BROWSABLE
            ) || resolveInfo.filter.schemesIterator() == null
        ) {
            return false
        }

        // A filter limited to specific authorities is not a general browser.
        if (resolveInfo.filter.authoritiesIterator() != null) {
            return false
        }

        var supportsHttp = false
        var supportsHttps = false
        val viewIntentSchemes = resolveInfo.filter.schemesIterator()
        while (viewIntentSchemes.hasNext()) {
            when (viewIntentSchemes.next()) {
                SCHEME_HTTP -> supportsHttp = true
                SCHEME_HTTPS -> supportsHttps = true
            }

            // Both http and https are supported, so there is no need to check the other schemes.
            if (supportsHttp && supportsHttps) {
                break
            }
        }
        return supportsHttp && supportsHttps
    }

    private fun isSupportedCustomTab(pm: PackageManager, packageName: String): Boolean {
        // Ensure it is possible to launch a custom tab for the given package.
        // The package needs to have a service that handles 'android.support.customtabs.action.CustomTabsService'.
        val serviceIntent = Intent()
        serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        serviceIntent.setPackage(packageName)
        // A null result means the package has no Custom Tabs service, so it can't open a tab.
        return pm.resolveService(serviceIntent, 0) != null
    }

    internal fun getCustomTabBrowserPackage(context: Context, url: String): String? {
        val pm = context.packageManager

        // Get the default browser that handles the URL
        val defaultBrowserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Null when nothing handles the URL. In that case the choice comes only from the loop
        // below.
        val defaultBrowserInfo = pm.resolveActivity(defaultBrowserIntent, 0)
        val defaultBrowserPackageName = defaultBrowserInfo?.activityInfo?.packageName

        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which isFullBrowser reads. MATCH_ALL
        // includes handlers that are not marked default.
        val candidates = pm.queryIntentActivities(
            defaultBrowserIntent, PackageManager.MATCH_ALL or PackageManager.GET_RESOLVED_FILTER
        )

        var browserPackageName: String? = null
        // Iterate all the package's names to find a preferred browser
        for (resInfo in candidates) {
            if (!isFullBrowser(resInfo)) continue
            val packageName = resInfo.activityInfo.packageName
            if (!isSupportedCustomTab(pm, packageName)) continue
            // Use the default browser if it supports Custom Tab
            if (packageName == defaultBrowserPackageName) {
                return defaultBrowserPackageName
            }
            // A later match replaces an earlier one, so the last qualifying candidate in query
            // order wins.
            browserPackageName = packageName
        }

        // Otherwise use the last found browser that supports Custom Tab
        return browserPackageName
    }

    fun showCustomTab(activity: Activity, url: String, callback: ((NXPError) -> Unit)?) {
        var targetUrl = url

        if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
            targetUrl = "https://$targetUrl"
        }

        val browserPackage = getCustomTabBrowserPackage(activity, targetUrl)

        // No usable browser: the alert is shown, the callback gets the error, and no tab is
        // started.
        if (browserPackage.isNullOrEmpty()) {
            val applicationContext = activity.applicationContext
            val errMsg =
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_url_call_settings_browser_not_found)

            val dlg = NUIAlertDialog(activity)
            dlg.setMessage(errMsg)
            dlg.setPositiveButtonText(
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.confirm)
            )
            dlg.create()
            dlg.show()

            callback?.invoke(
                NXPError(
                    NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.getCode(),
                    errMsg,
                )
            )

            return
        }

        val intentBuilder = CustomTabsIntent.Builder()
        val customTabIntent = intentBuilder.build()
        // Pins the intent to the selected browser so the system doesn't offer a chooser.
        customTabIntent.intent.setPackage(browserPackage)
        customTabIntent.intent.setData(Uri.parse(targetUrl))

        // Registered before starting so the result can be delivered. The callback receives an
        // empty NXPError whatever the result code is.
        NPActivityResultManager.getInstance()
            .registerActivityResultCallback(
                REQUEST_CODE_PLCC_BROWSER
            ) { requestCode: Int, resultCode: Int, data: Intent? ->
                callback?.invoke(NXPError())
            }
        activity.startActivityForResult(customTabIntent.intent, REQUEST_CODE_PLCC_BROWSER)
    }
}
