/*
 * Runs a passkey sign-in in a browser Custom Tab and turns the redirect back into an activity
 * result. The launch intent carries the URL. onResume opens the tab once, guarded by a flag that
 * is kept in the saved-state bundle so a recreated activity does not open it again. A redirect
 * that reaches onNewIntent is parsed for its membersn query value. A return with no redirect arms
 * a delayed cancel on a main-thread handler. Every exit goes through finishWithResult, which
 * clears that pending cancel before setting the result.
 */
package com.callalin.platform.ui.auth.provider.jp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.web.NUICustomTabs

/**
 * A transparent activity that handles JPPC passkey login callback via Custom Tabs.
 *
 * Lifecycle flow:
 * 1. onResume() opens Custom Tab with the passkey auth URL.
 * 2. User returns via custom URI scheme -> onNewIntent() extracts member sn and finishes with result.
 * 3. If user closes browser without redirect -> onResume() again finishes with RESULT_CANCELED
 *    when onNewIntent() is not called within 500 ms.
 */
class NUIJppcPasskeyCallbackActivity : Activity() {
    /**
     * Set before the launch is attempted, so every later resume waits for a redirect instead of
     * reopening the tab. It is restored in both onCreate and onRestoreInstanceState.
     */
    private var hasOpenedBrowserAlready: Boolean = false
    /**
     * Set at the start of onNewIntent so the delayed runnable does nothing once a redirect has
     * arrived, whatever its outcome.
     */
    private var isCalledOnNewIntent: Boolean = false
    /**
     * Bound to the main looper, so the runnable runs on the same thread as the lifecycle callbacks
     * that write both flags.
     */
    private val cancelHandler = Handler(Looper.getMainLooper())

    private val cancelIfNoNewIntent = Runnable {
        if (!isCalledOnNewIntent) {
            ToyLog.dd("$TAG onResume(), canceled (onNewIntent not called)")
            finishWithResult(Activity.RESULT_CANCELED, null)
        }
    }

    private fun finishWithResult(resultCode: Int, data: Intent?) {
        // Clearing the pending cancel first stops a late runnable from calling setResult and
        // finish a second time after a real result has been set.
        cancelHandler.removeCallbacks(cancelIfNoNewIntent)
        setResult(resultCode, data)
        finish()
    }

    /**
     * Splits the raw, still-encoded query on '&' and returns the rest of the first pair that
     * starts with "name=", without URL-decoding it. For example, "a=1&membersn=ab%2B1" gives
     * "ab%2B1". A null or empty query, no matching pair, or an empty value all give "". If the key
     * appears twice, the first one wins.
     */
    private fun getRawQueryParameterValue(name: String, encodedQuery: String?): String {
        if (encodedQuery.isNullOrEmpty()) return ""
        val prefix = "$name="
        return encodedQuery.split("&").firstOrNull { it.startsWith(prefix) }
            ?.substring(prefix.length)
            .orEmpty()
    }

    /**
     * Returns false when no Custom Tabs browser resolves for the URL or when the launch throws.
     * onResume then finishes with the custom-tabs error code.
     */
    private fun launchCustomTab(url: String): Boolean {
        val packageName = NUICustomTabs.getCustomTabBrowserPackage(this, url)
        if (packageName.isNullOrBlank()) {
            ToyLog.dd("$TAG launchCustomTab(), custom tab browser not found")
            return false
        }
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // Pins the intent to the resolved package, so the URL opens in that browser rather than
        // through the chooser.
        customTabsIntent.intent.setPackage(packageName)
        return try {
            ToyLog.dd("$TAG launchCustomTab(), url: $url, package: $packageName")
            customTabsIntent.launchUrl(this, Uri.parse(url))
            true
        } catch (e: Exception) {
            ToyLog.e(Authentication.AUTHENTICATION, "$TAG launchCustomTab(), failed: $e")
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        // On a first creation the bundle is null, so the flag starts false and the first resume
        // opens the tab.
        hasOpenedBrowserAlready = savedInstanceState?.getBoolean(KEY_CUSTOM_TAB_OPENED) ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending cancel so the runnable cannot run on a destroyed activity.
        cancelHandler.removeCallbacks(cancelIfNoNewIntent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isCalledOnNewIntent = true
        val uri = intent?.data
        if (uri == null) {
            ToyLog.e(Authentication.AUTHENTICATION, "$TAG onNewIntent(), intent data is null")
            finishWithResult(Activity.RESULT_CANCELED, null)
            return
        }
        ToyLog.dd("$TAG onNewIntent(), host: ${uri.host}, scheme: ${uri.scheme}")
        // The raw value is returned to the caller exactly as it appeared in the query.
        val memberSN = getRawQueryParameterValue(QUERY_KEY_MEMBER_SN, uri.encodedQuery)
        if (memberSN.isNotEmpty()) {
            // RESULT_SUCCESS is 200, not Activity.RESULT_OK, so callers must compare against this
            // class's constant.
            finishWithResult(RESULT_SUCCESS, Intent().putExtra(KEY_MEMBER_SN, memberSN))
        } else {
            ToyLog.e(Authentication.AUTHENTICATION, "$TAG onNewIntent(), membersn is empty, uri: $uri")
            finishWithResult(Activity.RESULT_CANCELED, null)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ToyLog.dd("$TAG onRestoreInstanceState(), hasOpenedBrowser: $hasOpenedBrowserAlready")
        hasOpenedBrowserAlready = savedInstanceState.getBoolean(KEY_CUSTOM_TAB_OPENED, false)
    }

    override fun onResume() {
        super.onResume()
        // The first resume launches the tab. Any later resume, such as returning from the tab,
        // only schedules the cancel.
        if (!hasOpenedBrowserAlready) {
            hasOpenedBrowserAlready = true
            val url = intent.getStringExtra(KEY_PASSKEY_URL)
            if (url.isNullOrEmpty()) {
                ToyLog.e(Authentication.AUTHENTICATION, "$TAG onResume(), url is null or empty")
                finishWithResult(Activity.RESULT_CANCELED, null)
            } else if (!launchCustomTab(url)) {
                // An NXToyErrorCode value serves as the activity result code, so the caller can
                // tell a missing Custom Tabs browser apart from a cancel.
                finishWithResult(NXToyErrorCode.CUSTOM_TABS_SUPPORT_NOT_FOUND.code, null)
            }
        } else {
            ToyLog.dd("$TAG onResume(), browser already opened, waiting for onNewIntent")
            // A new delayed cancel is posted on each later resume. If a redirect arrives first or
            // within 500 ms, the flag check or finishWithResult's removeCallbacks stops it from
            // finishing the activity.
            cancelHandler.postDelayed(cancelIfNoNewIntent, 500L)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ToyLog.dd("$TAG onSaveInstanceState(), hasOpenedBrowser: $hasOpenedBrowserAlready")
        // Keeps the flag across recreation so that a new instance created while the tab is open
        // does not launch it again.
        outState.putBoolean(KEY_CUSTOM_TAB_OPENED, hasOpenedBrowserAlready)
    }

    companion object {
        private const val TAG = "NUIJppcPasskeyCallbackActivity"
        private const val KEY_CUSTOM_TAB_OPENED = "keyCustomTabOpened"

        /**
         * Intent extra that the caller must set to the passkey URL. Without it, onResume finishes
         * with RESULT_CANCELED.
         */
        const val KEY_PASSKEY_URL = "keyPasskeyUrl"
        const val KEY_MEMBER_SN = "keyMemberSN"
        const val RESULT_SUCCESS = 200

        /**
         * Matched case-sensitively as a raw prefix against each query pair.
         */
        private const val QUERY_KEY_MEMBER_SN = "membersn"
    }
}
